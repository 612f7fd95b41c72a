-- lannolia: datos de una universidad pequeña para probar cada trabajo.
--
-- Usuarios (roles LOGIN creados en ../roles.sql):
--   usuario      clave                 persona            grupos
--   admin        admin_lannolia        Ana Andrade        superuser, administrativo (Secretaría Académica)
--   docente      docente_lannolia      Pedro Paredes      profesor
--   estudiante   estudiante_lannolia   Lucía López        alumno (Ingeniería en Biotecnología)
--   anonim_deamon ANONIM_DEAMON_PASSWORD (antes del login), postgres lannolia_postgres
--
-- El periodo academico se calcula a partir del dia en que se cargan los datos: empezó
-- hace unos dos meses y dura unos cinco meses mas, asi que hoy siempre cae dentro.

-- configuracion (clave, valor)
insert into configuracion (opcion, valor) values
    ('estado', ''),
    ('main_titulo', 'LANNOLIA'),
    ('servicio_de_correo_imap', 'localhost'),
    ('servicio_de_correo_smpt', 'localhost'),
    ('usuario_emisor_correo_corporativo', 'lannolia'),
    ('password_emisor_correo_corporativo', 'lannolia'),
    ('mail_emisor_correo_corporativo', 'lannolia@ikiam.edu.ec'),
    ('mail_administrador_del_sgbd', 'dba@ikiam.edu.ec'),
    ('conexion_puerto_ftp', '2121'),
    ('conexion_usuario_ftp_lannolia', 'lannolia'),
    ('conexion_password_ftp_lannolia', 'ftp_lannolia'),
    ('responsable', 'Dra. Rosa Rivas'),
    ('entidad', 'Universidad Regional Amazónica Ikiam'),
    ('direccion_accion_formativa', 'Km 7 vía Muyuna, Tena, Napo, Ecuador'),
    ('tolerancia_tramites', '0.1'),
    ('dias_calendario_aulas', '14'),
    ('minimo_alumnos_curso', '1'),
    ('send_transactions_to', ''),
    ('hora_apertura_campus', '7:00'),
    ('hora_cierre_campus', '21:00'),
    ('default_campus', 'Tena'),
    ('default_disponibilidad', '30:00'),
    ('default_contrato', 'tiempo completo'),
    ('default_formato_mail', 'html'),
    ('default_idioma', 'español'),
    ('default_nacionalidad', 'Ecuatoriana'),
    ('stop_on_error', 'no'),
    ('tabs_font_size', '14'),
    ('buttons_font_size', '14'),
    ('lists_font_size', '16'),
    ('tabs_font_family', 'SansSerif'),
    ('buttons_font_family', 'SansSerif'),
    ('lists_font_family', 'SansSerif'),
    ('tabs_font_style', 'negreta'),
    ('buttons_font_style', 'negreta'),
    ('lists_font_style', 'plana'),
    ('php_enable_enviar', 'no'),
    ('maximo_accesos_fallidos', '3'),
    ('max_size_adjuntos', '10485760'),
    -- de init_sesion_usuario: separadores de los streams y nota minima de aprobado
    ('primer_separador', '|'),
    ('segundo_separador', '~'),
    ('valor_nota_minima_aprobado', '7');

-- ajustes por defecto de cada usuario (get_taula_settings)
insert into settings_por_defecto (opcion, valor) values
    ('gama', '-1'),
    ('rollo', 'serio'),
    ('font', 'SansSerif'),
    ('directorio_inicial_abrir_ficheros', ''),
    ('modo_archivo', 'f'),
    ('mostrar_guia_en_clase', 'f');

-- listas de valores
insert into sexo values ('hombre'), ('mujer');
insert into idioma values ('español'), ('inglés');
insert into contrato values ('tiempo completo'), ('medio tiempo'), ('ocasional');
insert into nivel values ('tercer nivel'), ('maestría'), ('doctorado');
insert into estado (estado, orden) values
    ('iniciado', 1), ('planificado', 2), ('poblado', 3), ('empezado', 4),
    ('terminado', 5), ('finalizado', 6), ('archivado', 7);
insert into dia_semana values
    ('lunes', 1), ('martes', 2), ('miércoles', 3), ('jueves', 4), ('viernes', 5), ('sábado', 6), ('domingo', 7);
insert into unidad_de_organizacion_curricular values ('Básica', 1), ('Profesional', 2), ('Titulación', 3);
insert into semestre (semestre, orden, semanas) values
    ('Nivelación', 0, 16), ('Primero', 1, 16), ('Segundo', 2, 16), ('Tercero', 3, 16);
insert into parciales (ordre, nom, abr, article) values
    (1, 'Primer parcial', 'P1', 'El'), (2, 'Segundo parcial', 'P2', 'El'), (3, 'Examen final', 'EF', 'El');

-- calendario del periodo actual, relativo al dia de carga
create temporary table fechas as
    select d - 70 as ini_periodo,
           date_trunc('week', d - 60)::date as ini_clases,
           date_trunc('week', d - 60)::date + 7 * 22 - 3 as fin_clases,
           d + 150 as fin_periodo,
           d + 180 as fin_calendario
    from (select current_date as d) t;

insert into calendario_academico (desde, actividad, hasta)
    select ini_periodo, 'Inicio periodo académico', null from fechas union all
    select ini_periodo, 'Matrículas', ini_clases - 1 from fechas union all
    select ini_clases, 'Inicio clases', null from fechas union all
    select fin_clases - 11, 'Exámenes finales', fin_clases from fechas union all
    select fin_clases, 'Fin clases', null from fechas union all
    select fin_clases + 7, 'Entrega de actas', fin_clases + 14 from fechas union all
    select fin_periodo, 'Fin periodo académico', null from fechas union all
    select fin_calendario, 'Matrículas del periodo siguiente', null from fechas;

insert into feriados (fecha, descripcion)
    select make_date(extract(year from ini_periodo)::int, 12, 25), 'Navidad' from fechas union all
    select make_date(extract(year from ini_periodo)::int + 1, 1, 1), 'Año Nuevo' from fechas;

-- personas
insert into persona (cedula, usuario, alias, nombre1, nombre2, apellido1, apellido2, mail, celular,
                     sexo, idioma, nacionalidad, nacimiento, alta) values
    ('1500000001', 'admin', 'Ana', 'Ana', 'María', 'Andrade', 'Vega', 'admin@ikiam.edu.ec', '0990000001',
     'mujer', 'español', 'Ecuatoriana', '1980-03-14', current_date - 400),
    ('1500000002', 'docente', 'Pedro', 'Pedro', 'José', 'Paredes', 'Soto', 'docente@ikiam.edu.ec', '0990000002',
     'hombre', 'español', 'Ecuatoriana', '1975-07-02', current_date - 400),
    ('1500000003', 'estudiante', 'Lucía', 'Lucía', null, 'López', 'Mora', 'estudiante@ikiam.edu.ec', '0990000003',
     'mujer', 'español', 'Ecuatoriana', '2005-11-20', current_date - 100);

insert into usuario (nombre, font) values
    ('admin', null), ('docente', null), ('estudiante', null);

insert into profesor (cedula, contrato, disponibilidad, titulo, senescyt) values
    ('1500000002', 'tiempo completo', '30:00', 'Doctor en Biología', '1027-2010-000001');

-- cargos: la administrativa es la secretaria academica y tiene todos los derechos
insert into cargos.unidad (unidad, nombre, mail) values ('SEC', 'Secretaría Académica', 'secretaria@ikiam.edu.ec');
insert into cargos.categoria (categoria, femenino) values ('Secretario', 'Secretaria');
insert into cargo (categoria, unidad, es_exclusivo, trust, jefe) values ('Secretario', 'SEC', true, true, true);
insert into cargos.ocupante (usuario, categoria, unidad) values ('admin', 'Secretario', 'SEC');
insert into cargos.derecho (categoria, unidad, accion)
    select 'Secretario', 'SEC', a from unnest(array[
        'Actualizar administrativos', 'Actualizar campus', 'Actualizar nombres aulas', 'Actualizar capacidades aulas',
        'Actualizar metros cuadrados aulas', 'Actualizar MAC-Address', 'Actualizar datos académicos',
        'Actualizar matrículas', 'Actualizar reportes', 'Consultar expedientes', 'Consultar trámites',
        'Enviar certificados', 'Gestionar aulas', 'Gestionar cursos', 'Imprimir certificados',
        'Imprimir expedientes académicos', 'Imprimir horarios', 'Verificar',
        'Firmar certificados de matriculaciones', 'Firmar certificados de calificaciones',
        'Firmar expedientes académicos']) a;

-- areas, carreras y asignaturas
insert into area (area, representante, descripcion, description, color, laboratorio) values
    ('CVI', '1500000002', 'Ciencias de la Vida', 'Life Sciences', 13434828, 'Laboratorio de Biología'),
    ('CTI', null, 'Ciencias de la Tierra y el Agua', 'Earth and Water Sciences', 13421823, 'Laboratorio de Geología'),
    ('MAT', null, 'Matemáticas y Física', 'Mathematics and Physics', 16764108, null);

insert into pot (profesor, area) values ('1500000002', 'CVI'), ('1500000002', 'MAT');

insert into ingenieria (ingenieria, responsable, descripcion, description, estudios) values
    ('BIT', '1500000002', 'Ingeniería en Biotecnología', 'Biotechnology Engineering', 'Ingeniero en Biotecnología'),
    ('GEO', null, 'Ingeniería en Geociencias', 'Geosciences Engineering', 'Ingeniero en Geociencias');

insert into alumno (cedula, ingenieria, ingreso) values ('1500000003', 'BIT', current_date - 100);

insert into asignatura (asignatura, ingenieria, area, semestre, acronimo, horas_semanales_teoria,
                        horas_semanales_laboratorio, horas_extras_semestre, unidad_de_organizacion_curricular,
                        creditos, codigo_publico) values
    ('Cálculo I', 'BIT', 'MAT', 'Primero', 'CAL1', '4:00', '0:00', '8:00', 'Básica', 4, '1084-01-01-01'),
    ('Biología General', 'BIT', 'CVI', 'Primero', 'BIO1', '3:00', '2:00', '8:00', 'Básica', 4, '1084-01-01-02'),
    ('Química General', 'BIT', 'CVI', 'Primero', 'QUI1', '3:00', '2:00', '8:00', 'Básica', 4, '1084-01-01-03'),
    ('Geología General', 'GEO', 'CTI', 'Primero', 'GEO1', '3:00', '2:00', '8:00', 'Básica', 4, '1084-02-01-01'),
    ('Cálculo II', 'BIT', 'MAT', 'Segundo', 'CAL2', '4:00', '0:00', '8:00', 'Básica', 4, '1084-01-02-01');

insert into requiere (asignatura, requisito) values ('Cálculo II', 'Cálculo I');

-- campus y aulas
insert into campus (nombre, hora_apertura, hora_cierre) values
    ('Tena', '07:00', '21:00'),
    ('Muyuna', '08:00', '18:00');

insert into aula (campus, nombre, area, capacidad, metros, mac_address) values
    ('Tena', 'Aula 101', null, 40, 60, '0A-00-00-00-01-01'),
    ('Tena', 'Aula 102', null, 30, 45, '0A-00-00-00-01-02'),
    ('Tena', 'Lab Biología', 'CVI', 20, 80, '0A-00-00-00-01-03'),
    ('Muyuna', 'Aula 201', null, 35, 50, '0A-00-00-00-02-01');

-- cursos del periodo actual (codigo AAAAGnn/MMMAA) con sus docentes, estudiantes y clases
insert into curso (codigo, asignatura, inicio, semanas, fin, estado)
    select a.acronimo || 'G01/' || upper(mmmaa(f.ini_clases)), a.asignatura, f.ini_clases, 22, f.fin_clases, 'empezado'
    from asignatura a, fechas f
    where a.asignatura in ('Cálculo I', 'Biología General', 'Química General', 'Geología General');

insert into imparte (profesor, curso)
    select '1500000002', codigo from curso where asignatura in ('Cálculo I', 'Biología General', 'Química General');

insert into matricula (alumno, curso, vez)
    select '1500000003', codigo, 1 from curso where asignatura in ('Cálculo I', 'Biología General', 'Química General');

-- dos clases semanales de dos horas por curso, de la primera a la ultima semana
insert into clase (curso, sesion, instante, duracion, profesor, campus, aula, teoria_o_practica)
    select s.curso, row_number() over (partition by s.curso order by s.instante), s.instante, '2:00',
           s.profesor, s.campus, s.aula, s.tipo
    from (
        select c.codigo as curso, d::date + h.hora as instante, i.profesor, h.campus, h.aula, h.tipo
        from curso c
        join fechas f on true
        left join imparte i on i.curso = c.codigo
        join (values ('CAL1', 0, time '08:00', 'Tena', 'Aula 101', 'teoría'),
                     ('CAL1', 2, time '08:00', 'Tena', 'Aula 101', 'teoría'),
                     ('BIO1', 0, time '10:00', 'Tena', 'Aula 102', 'teoría'),
                     ('BIO1', 3, time '10:00', 'Tena', 'Lab Biología', 'práctica'),
                     ('QUI1', 1, time '14:00', 'Tena', 'Aula 101', 'teoría'),
                     ('QUI1', 4, time '14:00', 'Tena', 'Lab Biología', 'práctica'),
                     ('GEO1', 1, time '09:00', 'Muyuna', 'Aula 201', 'teoría'),
                     ('GEO1', 3, time '09:00', 'Muyuna', 'Aula 201', 'teoría'))
             as h(acronimo, dia, hora, campus, aula, tipo) on c.codigo like h.acronimo || 'G%'
        cross join generate_series((f.ini_clases + h.dia)::timestamp, f.fin_clases::timestamp, interval '7 days') as d
    ) s;

drop table fechas;
