-- Roles de LANNOLIA (comunes a todo el cluster) y privilegios por defecto.
-- scripts/servicios.sh lo ejecuta como postgres en cada base, antes de 1_tablas.sql:
-- los roles se crean si faltan, y los privilegios por defecto valen para todo lo que
-- postgres cree despues en esa base.
--
-- Cada usuario de la aplicacion es un rol LOGIN de PostgreSQL (su clave es la de entrar).
--   postgres       lannolia_postgres         (mantenimiento; la pide superuser.java)
--   anonim_deamon  ANONIM_DEAMON_PASSWORD    (antes del login: lannolia.sql.sql.pwd_anonim())
--   anonim         anonim                    (Login tras una clave incorrecta, anonim.connecta_anonim)
--   admin          admin_lannolia            (administrativo y superuser)
--   docente        docente_lannolia          (profesor)
--   estudiante     estudiante_lannolia       (alumno)

alter role postgres password 'lannolia_postgres';

do $$
declare
    r record;
begin
    for r in select * from (values
            ('anonim_deamon', true,  'ANONIM_DEAMON_PASSWORD'),
            ('anonim',        true,  'anonim'),
            ('superuser',     false, null),
            ('administrativo',false, null),
            ('profesor',      false, null),
            ('alumno',        false, null),
            ('admin',         true,  'admin_lannolia'),
            ('docente',       true,  'docente_lannolia'),
            ('estudiante',    true,  'estudiante_lannolia')
        ) as t(rol, login, clave)
    loop
        if not exists (select 1 from pg_roles where rolname = r.rol) then
            execute format('create role %I', r.rol);
        end if;
        if r.login then
            execute format('alter role %I login password %L', r.rol, r.clave);
        end if;
    end loop;
end $$;

-- grupos de cada usuario (datos_registro_usuario_actual.rol_usuari los lista)
grant superuser, administrativo to admin;
grant profesor to docente;
grant alumno to estudiante;

-- lo que postgres cree en esta base: los cuatro grupos y anonim leen y escriben las tablas;
-- anonim_deamon solo recibe, en 2_funciones.sql, lectura de configuracion y persona.
alter default privileges grant usage on schemas to superuser, administrativo, profesor, alumno, anonim, anonim_deamon;
alter default privileges grant select, insert, update, delete on tables to superuser, administrativo, profesor, alumno, anonim;
alter default privileges grant usage, select on sequences to superuser, administrativo, profesor, alumno, anonim;
