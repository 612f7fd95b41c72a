-- lannolia: datos para probar el panel de investigación.
--   una segunda docente (Andrea Armijos, de Matemáticas: aarmijos, clave 1500000070), para escoger o
--   cambiar el investigador principal y sustituir en clase;
--   el proyecto BIO-01 de Ciencias de la Vida, con docente de investigador principal;
--   el grupo GBM, con docente (Investigador Principal) y Andrea Armijos (Investigadora).

insert into persona (cedula, alias, nombre1, apellido1, apellido2, mail, celular, sexo, idioma, nacionalidad, nacimiento)
    values ('1500000070', 'Andrea', 'Andrea', 'Armijos', 'Cueva', 'aarmijos@ikiam.edu.ec', '0990000070', 'mujer', 'español',
            'Ecuatoriana', '1983-02-17')
    on conflict do nothing;

insert into profesor (cedula, contrato, disponibilidad, titulo, senescyt)
    values ('1500000070', 'tiempo completo', '20:00', 'Doctora en Ecología', '1027-2012-000070')
    on conflict do nothing;
insert into pot (profesor, area) values ('1500000070', 'MAT') on conflict do nothing;

-- la cuenta que da el alta a una persona nueva: la parte local de su mail, con su cédula de clave
update persona set usuario = split_part(mail, '@', 1) where cedula = '1500000070';
select crea_cuenta('aarmijos', '1500000070', 'profesor');

insert into proyecto (codigo, titulo, financiacion, inicio, fin)
    values ('BIO-01', 'Bioprospección de hongos de la Amazonía', 'SENESCYT', null, null)
    on conflict do nothing;
insert into implica (proyecto, area) values ('BIO-01', 'CVI') on conflict do nothing;
insert into participa (cedula, proyecto, rol) values ('1500000002', 'BIO-01', 'investigador principal') on conflict do nothing;

insert into grupo (codigo, grupo, inicio) values ('GBM', 'Biología Molecular', current_date - 200) on conflict do nothing;
insert into miembros (grupo, persona, calidad) values
    ('GBM', '1500000002', 'Investigador Principal'),
    ('GBM', '1500000070', 'Investigadora')
    on conflict do nothing;
