-- Funciones comunes a las tres bases (scripts/servicios.sh carga este fichero en cada una, tras roles.sql).

-- nombre canonico: minusculas sin acentos, lo demas a '_' (en curriculums nombra el esquema de la
-- hoja de vida de cada docente; en reportes, las tablas de los reportes)
create or replace function fns(s text) returns text
    language sql immutable
    as $$
    select trim(both '_' from regexp_replace(translate(lower(s), 'áàäâéèëêíìïîóòöôúùüûñç', 'aaaaeeeeiiiioooouuuunc'),
                                             '[^a-z0-9]+', '_', 'g'))
    $$;

-- Mantenimiento (lannolia/app/backups y lannolia/administrador/developer.java): lo que se lee,
-- como postgres, de cada base del cluster de produccion para hacer las copias incrementales en
-- el de desarrollo.

create or replace function bases_cluster() returns setof text
    language sql stable
    as $$ select datname::text from pg_database where not datistemplate and datname <> 'postgres' order by 1 $$;

create or replace function esquemas_base() returns setof text
    language sql stable
    as $$ select nspname::text from pg_namespace order by 1 $$;

create or replace function tablas_esquema(esquema text) returns setof text
    language sql stable
    as $$ select tablename::text from pg_tables where schemaname = esquema order by 1 $$;

-- las columnas de la clave primaria de la tabla (esquema.tabla), por orden
create or replace function clau_primaria_taula(sqt text) returns setof text
    language sql stable
    as $$
    select a.attname::text
    from pg_index i join pg_attribute a on a.attrelid = i.indrelid and a.attnum = any (i.indkey::int2[])
    where i.indrelid = sqt::regclass and i.indisprimary
    order by array_position(i.indkey::int2[], a.attnum)
    $$;

create or replace function te_triggers_taula(sqt text) returns boolean
    language sql stable
    as $$ select exists (select 1 from pg_trigger where tgrelid = sqt::regclass and not tgisinternal) $$;

create or replace function desactiva_triggers_taula(sqt text) returns void
    language plpgsql
    as $$ begin execute format('alter table %s disable trigger user', sqt::regclass); end $$;

create or replace function activa_triggers_taula(sqt text) returns void
    language plpgsql
    as $$ begin execute format('alter table %s enable trigger user', sqt::regclass); end $$;

-- el propietario del esquema (tabla null) o de la tabla
create or replace function owner(esquema text, tabla text) returns text
    language sql stable
    as $$
    select case when tabla is null
                then (select pg_get_userbyid(nspowner)::text from pg_namespace where nspname = esquema)
                else (select tableowner::text from pg_tables where schemaname = esquema and tablename = tabla) end
    $$;

-- los privilegios concedidos sobre el esquema (tabla null) o sobre la tabla
create or replace function privilegis(esquema text, tabla text) returns table (_privilegi text, _usuario text)
    language sql stable
    as $$
    select a.privilege_type::text, case when a.grantee = 0 then 'public' else quote_ident(pg_get_userbyid(a.grantee)) end
    from pg_namespace n, aclexplode(n.nspacl) a
    where tabla is null and n.nspname = esquema
    union all
    select a.privilege_type::text, case when a.grantee = 0 then 'public' else quote_ident(pg_get_userbyid(a.grantee)) end
    from pg_class c join pg_namespace n on n.oid = c.relnamespace, aclexplode(c.relacl) a
    where n.nspname = esquema and c.relname = tabla
    $$;

-- create table de la tabla: columnas (tipo, valor por defecto o generado, not null) y restricciones
create or replace function script_de_creacio_taula(sqt text) returns text
    language sql stable
    as $$
    select 'CREATE TABLE ' || sqt || ' (' ||
        (select string_agg(quote_ident(a.attname) || ' ' || format_type(a.atttypid, a.atttypmod) ||
                    case when a.attgenerated = 's' then ' GENERATED ALWAYS AS (' || pg_get_expr(d.adbin, d.adrelid) || ') STORED'
                         when d.adbin is not null then ' DEFAULT ' || pg_get_expr(d.adbin, d.adrelid) else '' end ||
                    case when a.attnotnull then ' NOT NULL' else '' end, ', ' order by a.attnum)
         from pg_attribute a left join pg_attrdef d on d.adrelid = a.attrelid and d.adnum = a.attnum
         where a.attrelid = sqt::regclass and a.attnum > 0 and not a.attisdropped) ||
        coalesce((select ', ' || string_agg('CONSTRAINT ' || quote_ident(k.conname) || ' ' || pg_get_constraintdef(k.oid), ', '
                                           order by k.contype desc, k.conname)
                  from pg_constraint k where k.conrelid = sqt::regclass), '') ||
        ');'
    $$;
