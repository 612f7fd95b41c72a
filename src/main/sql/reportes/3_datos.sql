-- reportes: lo que hace falta para probar los organismos de control y sus reportes.
--   las filas de los reportes (cada una seguida de su agregacion: reporte/fila.java, Plantilla.set_fila),
--   las frecuencias (una plantilla nueva empieza con 'ahora'),
--   los nombres de las columnas de las vistas fila_* de lannolia y de las claves de datos_overflow
--   de la llavor (Alergias, Tipo de Sangre), y un organismo, SENESCYT, sin reportes.

insert into fila (fila) values ('estudiante'), ('estudiantes agrupados'), ('docente'), ('docentes agrupados')
    on conflict do nothing;

insert into frecuencias (frecuencia) values ('ahora'), ('mensual'), ('semestral'), ('anual')
    on conflict do nothing;

insert into mapa (colname, columna, width) values
    ('cedula', 'Cédula', 300),
    ('nombres', 'Nombres', 500),
    ('apellidos', 'Apellidos', 500),
    ('correo', 'Correo', 600),
    ('celular', 'Celular', 300),
    ('sexo', 'Sexo', 200),
    ('nacimiento', 'Nacimiento', 300),
    ('carrera', 'Carrera', 300),
    ('ingreso', 'Ingreso', 300),
    ('contrato', 'Contrato', 300),
    ('titulo', 'Título', 500),
    ('alergias', 'Alergias', 500),
    ('tipo_de_sangre', 'Tipo de Sangre', 300)
    on conflict do nothing;

insert into organismo (siglas, nombre_completo, web) values
    ('SENESCYT', 'Secretaría de Educación Superior, Ciencia, Tecnología e Innovación', 'www.senescyt.gob.ec')
    on conflict do nothing;
