-- lannolia: datos para probar los trabajos de los estudiantes (matriculas, certificados,
-- expediente, proyeccion, horarios) y las preinscripciones.
--
--   Marco Mena (1500000004, sin usuario), de Biotecnología: su expediente tiene el periodo
--   anterior (Cálculo I y Biología General aprobadas, Química General reprobada) y ahora repite
--   Química General. Cálculo II (requiere Cálculo I) no se ofrece este periodo.
--   Preinscritas: Sofía Salazar y Julia Jara; Julia Jara pasa a estudiante en las pruebas.

-- verificaciones de las matriculas (conmutadores del panel de control) y su limite de creditos
insert into commutadors (commutador, actiu, nom_gui) values
    ('requisitos', true, 'requisitos'),
    ('compatibilidad horaria', true, 'compatibilidad horaria'),
    ('carrera', true, 'carrera'),
    ('creditos', true, 'créditos')
    on conflict do nothing;

insert into configuracion (opcion, valor) values ('maximo_creditos_matriculados', '30') on conflict do nothing;

-- Coordinación Académica envia los horarios y las proyecciones
insert into cargos.unidad (unidad, nombre, mail) values
    ('CA', 'Coordinación Académica', 'coordinacion.academica@ikiam.edu.ec')
    on conflict do nothing;

-- matriculas extraordinarias abiertas en torno al dia de carga
insert into calendario_academico (desde, actividad, hasta) values
    (current_date - 7, 'Matrículas extraordinarias', current_date + 30);

-- otro estudiante, con expediente del periodo anterior
insert into persona (cedula, alias, nombre1, nombre2, apellido1, apellido2, mail, celular,
                     sexo, idioma, nacionalidad, nacimiento, alta) values
    ('1500000004', 'Marco', 'Marco', 'Antonio', 'Mena', 'Ruiz', 'marco.mena@ikiam.edu.ec', '0990000004',
     'hombre', 'español', 'Ecuatoriana', '2004-05-09', current_date - 250);

insert into alumno (cedula, ingenieria, ingreso) values ('1500000004', 'BIT', current_date - 250);

insert into expediente (cedula, asignatura, nota, calificacion, periodo)
    select '1500000004', a, n, c, mmmaa(current_date - 240)
    from (values ('Cálculo I', 8.5, 'Aprobado'), ('Biología General', 9.0, 'Aprobado'),
                 ('Química General', 5.0, 'Reprobado')) t(a, n, c);

insert into matricula (alumno, curso, vez)
    select '1500000004', codigo, 2 from curso where asignatura = 'Química General';

-- preinscripciones y su plantilla de bienvenida
insert into preinscrito (mail, celular, alias, nombre1, nombre2, apellido1, sexo, idioma, nacionalidad, nacimiento, alta) values
    ('sofia.salazar@correo.example', 991000001, 'Sofía', 'Sofía', null, 'Salazar', 'mujer', 'español', 'Ecuatoriana',
     '2007-02-11', current_date - 20),
    ('julia.jara@correo.example', 991000002, 'Julia', 'Julia', 'Elena', 'Jara', 'mujer', 'español', 'Ecuatoriana',
     '2006-08-30', current_date - 10);

insert into vol (mail, asignatura) values
    ('sofia.salazar@correo.example', 'Biología General'),
    ('sofia.salazar@correo.example', 'Cálculo I'),
    ('julia.jara@correo.example', 'Geología General');

insert into plantillas_mails (descriptor, idioma, subject, body) values
    ('preinscripcion', 'español', 'Su preinscripción en la Universidad Ikiam',
     'Estimada/o <NOMBRES>:<br/><br/>Hemos registrado su preinscripción como <ROL_EN_LA_UNIVERSIDAD>. '
     || 'Le escribiremos cuando se abran las matrículas.<br/><br/>Secretaría Académica'),
    ('preinscripcion', 'inglés', 'Your pre-registration at Ikiam University',
     'Dear <NOMBRES>,<br/><br/>We have registered you as <ROL_EN_LA_UNIVERSIDAD>. '
     || 'We will write to you when enrolment opens.<br/><br/>Academic Office')
    on conflict do nothing;
