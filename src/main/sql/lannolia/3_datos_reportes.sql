-- lannolia: datos para probar los reportes y los datos adicionales de las personas:
--   el tipo de sangre de la estudiante (una columna calculada de los reportes de estudiantes).

insert into datos_overflow (cedula, clave, valor) values ('1500000003', 'Tipo de Sangre', 'A+')
    on conflict do nothing;
