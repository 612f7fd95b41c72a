-- reportes: titulos de las columnas de los certificados de los estudiantes (mapa colname -> columna)
insert into mapa (colname, columna) values
    ('asignatura', 'Asignatura'),
    ('horario', 'Horario'),
    ('nota', 'Nota'),
    ('calificacion', 'Calificación')
    on conflict do nothing;
