-- lannolia: datos para probar la estructura académica del panel de gestión (va tras 3_datos.sql).

-- la Secretaría Académica depende del Rectorado
insert into cargos.unidad (unidad, nombre, mail) values ('REC', 'Rectorado', 'rectorado@ikiam.edu.ec');
update cargos.unidad set superior = 'REC' where unidad = 'SEC';

-- derechos de la secretaria sobre áreas, carreras y cargos
insert into cargos.derecho (categoria, unidad, accion)
    select 'Secretario', 'SEC', a from unnest(array['Actualizar áreas', 'Crear cargos']) a
    on conflict do nothing;

-- admin ve las pestañas de áreas académicas, carreras y unidades del panel de gestión
insert into settings (usuario, opcion, valor)
    select 'admin', o, 't' from unnest(array['mostrar_tab_areas_academicas', 'mostrar_tab_carreras',
                                             'mostrar_tab_unidades']) o
    on conflict do nothing;

-- un curso de Cálculo II en el Segundo semestre (una sola carrera y un solo grupo), con dos
-- clases semanales durante el periodo actual
insert into curso (codigo, asignatura, inicio, semanas, fin, estado)
    select 'CAL2G01/' || upper(mmmaa(inicio_cursos())), 'Cálculo II', inicio_cursos(), 22, fin_cursos(), 'empezado';

insert into clase (curso, sesion, instante, duracion, campus, aula, teoria_o_practica)
    select 'CAL2G01/' || upper(mmmaa(inicio_cursos())), row_number() over (order by d), d, '2:00', 'Tena', 'Aula 102', 'teoría'
    from generate_series(inicio_cursos() + time '16:00', fin_cursos() + time '16:00', interval '1 day') d
    where extract(isodow from d) in (2, 4);
