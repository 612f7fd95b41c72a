-- lannolia: datos para probar los trabajos de los docentes.
-- (la unidad 'CA', Coordinación Académica, que envía los horarios, está en 3_datos_alumnos.sql)

-- asignaturas del área del docente (CVI) aún sin curso: las que NuevaAsignaturaProfesor le ofrece
insert into asignatura (asignatura, ingenieria, area, semestre, acronimo, horas_semanales_teoria,
                        horas_semanales_laboratorio, horas_extras_semestre, unidad_de_organizacion_curricular,
                        creditos, codigo_publico) values
    ('Ecología', null, 'CVI', 'Segundo', 'ECO2', '3:00', '2:00', '8:00', 'Profesional', 4, '1084-01-02-02'),
    ('Genética', null, 'CVI', 'Tercero', 'GEN3', '3:00', '2:00', '8:00', 'Profesional', 4, '1084-01-03-01');

-- el docente también puede impartir Ecología, aún sin curso (AsignaturasProfesor: 'no impartida')
insert into puede_impartir (profesor, asignatura) values ('1500000002', 'Ecología');

-- la pestaña docentes de Gestión (gestion_2) para la administrativa de la llavor
insert into settings (usuario, opcion, valor) values ('admin', 'mostrar_tab_docentes', 't')
    on conflict do nothing;
