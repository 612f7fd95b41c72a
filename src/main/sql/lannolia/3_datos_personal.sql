-- lannolia: datos para probar personal, historiales clinicos y cuentas de usuario.
--   especialidades de los historiales (cargos.medicos) y estados del odontograma;
--   la alergia y el tipo de sangre de la administrativa (datos_overflow);
--   ssalazar (clave 1500000050): Sara Salazar, administrativa sin cargo.

insert into cargos.categoria (categoria, femenino) values ('Médico', 'Médica'), ('Odontólogo', 'Odontóloga')
    on conflict do nothing;

insert into cargos.medicos (especialidad, categoria) values ('Medicina general', 'Médico'), ('Odontología', 'Odontólogo')
    on conflict do nothing;

-- paleta.java lee los colores por su nombre (blanc, blau, negre, vermell)
alter table estados_diente alter column background type text, alter column foreground type text;

insert into estados_diente (estado_diente, background, foreground, texto) values
    (1, 'blanc', 'negre', 'sano'),
    (2, 'vermell', 'blanc', 'caries'),
    (3, 'blau', 'blanc', 'obturado'),
    (4, 'negre', 'blanc', 'ausente')
    on conflict do nothing;

insert into datos_overflow (cedula, clave, valor) values
    ('1500000001', 'Alergias', 'penicilina'),
    ('1500000001', 'Tipo de Sangre', 'O+')
    on conflict do nothing;

-- una segunda administrativa (sin cargo), para mandarle correos desde la lista del personal
insert into persona (cedula, alias, nombre1, apellido1, apellido2, mail, celular, sexo, idioma, nacionalidad, nacimiento)
    values ('1500000050', 'Sara', 'Sara', 'Salazar', 'Ríos', 'ssalazar@ikiam.edu.ec', '0990000050', 'mujer', 'español',
            'Ecuatoriana', '1988-05-09')
    on conflict do nothing;
select alta_administrativo('1500000050');
