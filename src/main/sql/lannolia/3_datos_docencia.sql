-- lannolia: datos para probar la docencia (notas, acta, cambio de grupo, correos, forum) y las
-- calificaciones que ve la estudiante.
--
--   Diego Díaz (1500000005, sin usuario), de Biotecnología, está en el grupo 2 de Cálculo I de
--   este periodo (CAL1G02, del docente: puede pasarlo a su grupo 1) y cursó Química General en
--   el grupo 2, intensivo, de este periodo (QUI1G02, terminado, con sus tres evaluaciones publicadas:
--   el docente, que lo alcanza desde su grupo 1, le somete el acta).
--   Lucía López tiene publicada su nota del primer parcial de Biología General (BIO1G01).

insert into persona (cedula, alias, nombre1, nombre2, apellido1, apellido2, mail, celular,
                     sexo, idioma, nacionalidad, nacimiento, alta) values
    ('1500000005', 'Diego', 'Diego', 'Andrés', 'Díaz', 'Cruz', 'diego.diaz@ikiam.edu.ec', '0990000005',
     'hombre', 'español', 'Ecuatoriana', '2005-01-17', current_date - 250);

insert into alumno (cedula, ingenieria, ingreso) values ('1500000005', 'BIT', current_date - 250);

-- Cálculo I, grupo 2 de este periodo, con las mismas fechas que el grupo 1
insert into curso (codigo, asignatura, inicio, semanas, fin, estado)
    select replace(codigo, 'G01/', 'G02/'), asignatura, inicio, semanas, fin, estado
    from curso where codigo like 'CAL1G01/%';
insert into imparte (profesor, curso) select '1500000002', codigo from curso where codigo like 'CAL1G02/%';
insert into matricula (alumno, curso, vez) select '1500000005', codigo, 1 from curso where codigo like 'CAL1G02/%';

-- Química General, grupo 2 de este periodo: seis semanas, ya terminado, con sus notas publicadas
insert into curso (codigo, asignatura, inicio, semanas, fin, estado, horari)
    select replace(codigo, 'G01/', 'G02/'), asignatura, inicio, 6, inicio + 6 * 7 - 3, 'terminado', 'martes de 14.oo a 16.oo'
    from curso where codigo like 'QUI1G01/%';
insert into imparte (profesor, curso) select '1500000002', codigo from curso where codigo like 'QUI1G02/%';
insert into matricula (alumno, curso, vez) select '1500000005', codigo, 1 from curso where codigo like 'QUI1G02/%';
insert into calificaciones.parcial (curso, ordre, peso, publicada)
    select codigo, o, case o when 3 then 40 else 30 end, fin from curso, generate_series(1, 3) o
    where codigo like 'QUI1G02/%';
insert into calificaciones.nota (curso, ordre, cedula, nota)
    select codigo, o, '1500000005', 6 + o from curso, generate_series(1, 3) o where codigo like 'QUI1G02/%';

-- Biología General de este periodo: primer parcial publicado, con la nota de Lucía
insert into calificaciones.parcial (curso, ordre, peso, publicada)
    select codigo, 1, 30, current_date - 7 from curso where codigo like 'BIO1G01/%';
insert into calificaciones.nota (curso, ordre, cedula, nota)
    select codigo, 1, '1500000003', 8.5 from curso where codigo like 'BIO1G01/%';

-- el forum de Biología General
insert into forum (asignatura, usuario, instante, msg) values
    ('Biología General', 'docente', current_date - 3 + time '09:00', 'Bienvenidos al fórum de Biología General.');
