-- curriculums: las secciones de la hoja de vida y sus columnas (orden 1 = item; en las
-- secciones en tabla, la ultima es el respaldo, un fichero en el servidor FTP).
-- tipo: text, date (la primera fecha es el inicio y la segunda el fin), integer (los meses
-- entre ambas, los calcula el programa), archivo. lineas_contenido > 1: parrafo.
insert into secciones_curriculum (seccion, tablename, orden, formato, aclaracion) values
    ('Datos personales', 'datos_personales', 1, 'formulario', 'Datos de contacto y registro del título.'),
    ('Formación académica', 'formacion_academica', 2, 'tabla', 'Títulos obtenidos, del más reciente al más antiguo.'),
    ('Experiencia docente', 'experiencia_docente', 3, 'tabla', 'Instituciones y asignaturas en que ha sido docente.'),
    ('Publicaciones', 'publicaciones', 4, 'tabla', 'Artículos, libros y capítulos publicados.');

insert into columnas_seccion (idseccion, orden, colname, columna, tipo, lineas_contenido, width, crt) values
    (1, 1, 'item', 'Ítem', 'integer', 1, 30, '#'),
    (1, 2, 'apellidos_y_nombres', 'Apellidos y nombres', 'text', 1, 300, 'apellidos y nombres'),
    (1, 3, 'cedula', 'Cédula', 'text', 1, 100, 'cédula'),
    (1, 4, 'celular', 'Celular', 'text', 1, 100, 'celular'),
    (1, 5, 'mail_institucional', 'Correo institucional', 'text', 1, 200, 'mail institucional'),
    (1, 6, 'mail_personal', 'Correo personal', 'text', 1, 200, 'mail personal'),
    (1, 7, 'nacimiento', 'Fecha de nacimiento', 'date', 1, 100, 'nacimiento'),
    (1, 8, 'nacionalidad', 'Nacionalidad', 'text', 1, 100, 'nacionalidad'),
    (1, 9, 'nivel', 'Nivel', 'integer', 1, 50, 'nivel'),
    (1, 10, 'titulo', 'Título', 'text', 1, 300, 'título'),
    (1, 11, 'senescyt', 'Registro SENESCYT', 'text', 1, 150, 'senescyt'),
    (2, 1, 'item', 'Ítem', 'integer', 1, 30, '#'),
    (2, 2, 'titulo', 'Título obtenido', 'text', 1, 300, 'título'),
    (2, 3, 'institucion', 'Institución', 'text', 1, 250, 'institución'),
    (2, 4, 'fecha_inicio', 'Fecha de inicio', 'date', 1, 90, 'inicio'),
    (2, 5, 'fecha_fin', 'Fecha de fin', 'date', 1, 90, 'fin'),
    (2, 6, 'meses', 'Meses', 'integer', 1, 50, 'meses'),
    (2, 7, 'respaldo', 'Respaldo', 'archivo', 0, 40, 'respaldo'),
    (3, 1, 'item', 'Ítem', 'integer', 1, 30, '#'),
    (3, 2, 'institucion', 'Institución', 'text', 1, 250, 'institución'),
    (3, 3, 'asignaturas', 'Asignaturas impartidas', 'text', 3, 300, 'asignaturas'),
    (3, 4, 'fecha_inicio', 'Fecha de inicio', 'date', 1, 90, 'inicio'),
    (3, 5, 'fecha_fin', 'Fecha de fin', 'date', 1, 90, 'fin'),
    (3, 6, 'meses', 'Meses', 'integer', 1, 50, 'meses'),
    (3, 7, 'respaldo', 'Respaldo', 'archivo', 0, 40, 'respaldo'),
    (4, 1, 'item', 'Ítem', 'integer', 1, 30, '#'),
    (4, 2, 'referencia', 'Referencia', 'text', 3, 500, 'referencia'),
    (4, 3, 'respaldo', 'Respaldo', 'archivo', 0, 40, 'respaldo');
