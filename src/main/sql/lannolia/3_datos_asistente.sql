-- lannolia: datos de las opciones y del asistente del semestre.

-- subpestañas de gestion que se pueden esconder (opciones, pestañas)
insert into pestanas_gestion (pestana) values
    ('administrativos'), ('areas_academicas'), ('aulas'), ('carreras'), ('cursos'), ('docentes'),
    ('estudiantes'), ('organismos'), ('semestres'), ('tramites'), ('unidades');

-- la administrativa es tambien desarrolladora (menu LANNOLIA, desarrollo)
insert into desarrolladores (usuario) values ('admin');

-- las clases del periodo, para el asistente: de 'Inicio clases' a 'Fin clases'
insert into calendario_academico (desde, actividad, hasta)
    select i.desde, 'Actividades Académicas Normales', f.desde
    from calendario_academico i, calendario_academico f
    where i.actividad = 'Inicio clases' and f.actividad = 'Fin clases';

-- paso 2: estudiantes nuevos que se esperan para el semestre
insert into planificacion_semestral (insumo) values (40);

-- exportaciones csv del asistente (el boton TABLAS da todas las tablas de public)
insert into query_gui (gui, query, boto) values
    ('notas de los parciales', 'select * from calificaciones.nota order by curso, ordre, cedula', 'NOTAS'),
    ('expedientes', 'select * from expediente order by cedula, periodo, asignatura', 'NOTAS'),
    ('trámites hechos', 'select * from genera order by curso, tramite, instancia', 'ARCHIVOS'),
    ('carpetas', 'select * from carpeta order by descriptor, id', 'ARCHIVOS'),
    ('accesos fallidos', 'select * from accesos_fallidos order by instante', 'ERRORES'),
    ('informes de proyectos', 'select * from informe order by proyecto, descriptor, titulo', 'INFORMES');

-- plantillas csv de cada paso: la primera linia dice las tablas que carga (entre comillas), las
-- que empiezan por # son instrucciones y la que empieza por * da las columnas (* = obligatoria);
-- al bajarla se le añade lo que ya hay en la base (csv_<nombre>())
insert into plantillas_csv (nombre_fichero, cuerpo) values
('calendario.csv',
 '# Carga exclusivamente la tabla ''calendario_academico''.<CR>'
 '# Una fila por actividad, fechas en formato dd/mm/aaaa. Deben constar ''Inicio clases'',<CR>'
 '# ''Actividades Académicas Normales'' (hasta el último día de clases) y ''Fin clases''.<CR>'
 '# Las actividades sustituyen a las del calendario desde la primera fecha del archivo.<CR>'
 '*desde;hasta;*actividad'),
('cursos.csv',
 '# Tablas: ''curso'' e ''imparte''.<CR>'
 '# Un curso por fila, código AAAAGnn/MMMAA (acrónimo de la asignatura, grupo y periodo).<CR>'
 '# Sin fechas desde y hasta (dd/mm/aaaa), las del calendario; profesor: cédula o usuario del docente.<CR>'
 '*curso;desde;hasta;profesor'),
('docentes.csv',
 '# Tablas: ''persona'', ''docente'' y ''datos_adicionales''.<CR>'
 '# Un docente nuevo por fila: su cédula en la columna docente; el usuario es la parte local del mail.<CR>'
 '# Las columnas cuyo título empieza por mayúscula son datos adicionales.<CR>'
 '*docente;*nombre1;nombre2;*apellido1;apellido2;mail ikiam;celular;sexo;idioma;nacionalidad;nacimiento;contrato;niess;titulo;senescyt;Tipo de Sangre'),
('estudiantes.csv',
 '# Tablas: ''persona'', ''estudiante'' y ''datos_adicionales''.<CR>'
 '# Un estudiante nuevo por fila: su cédula en la columna estudiante y su carrera (BIT, GEO...).<CR>'
 '# Las columnas cuyo título empieza por mayúscula son datos adicionales.<CR>'
 '*estudiante;*nombre1;nombre2;*apellido1;apellido2;mail ikiam;celular;sexo;idioma;nacionalidad;nacimiento;carrera;Tipo de Sangre'),
('horarios.csv',
 '# Tablas: ''clase'' e ''imparte''.<CR>'
 '# Una clase semanal por fila: dia (lunes...), horas hh:mm, teoría o práctica; se crea cada semana del curso.<CR>'
 '*curso;*profesor;*aula;campus;*dia;*hora_inicial;*hora_final;teoria_o_practica'),
('matriculas.csv',
 '# Carga exclusivamente la tabla ''matricula''.<CR>'
 '# Una matrícula por fila: cédula del estudiante, código del curso y vez (1 si está vacía).<CR>'
 '*estudiante;*curso;vez'),
('administrativos.csv',
 '# Tablas: ''persona'' y ''administrativo''.<CR>'
 '# Una persona del personal administrativo por fila; su usuario es la parte local del mail y su clave la cédula.<CR>'
 '*administrativo;*nombre1;nombre2;*apellido1;apellido2;mail ikiam;celular;sexo;idioma;nacionalidad;nacimiento');
