-- curriculums: un esquema por docente, fns('<alias apellido (cedula)>'), con una tabla por
-- seccion de secciones_curriculum (columnas de columnas_seccion, la primera item y, en las
-- secciones en tabla, la ultima respaldo). El esquema y sus tablas son del usuario del docente;
-- las crean estas funciones (security definer) para que los grupos reciban los privilegios
-- por defecto de roles.sql.

-- tipo sql de una columna de seccion ('archivo' es el nombre del fichero de respaldo)
create or replace function tipo_columna_seccion(tipo text) returns text
    language sql immutable
    as $$ select case when tipo in ('date', 'integer', 'numeric(5,2)') then tipo else 'text' end $$;

-- crea (si falta) la tabla de la seccion id en el esquema, con dueño usuario
create or replace function crea_tabla_seccion(esquema text, id integer, usuario text) returns text
    language plpgsql security definer set search_path = public
    as $$
declare
    t text := (select tablename from secciones_curriculum where orden = id);
    cols text := (select string_agg(quote_ident(colname) || ' ' || tipo_columna_seccion(tipo), ', ' order by orden)
                  from columnas_seccion where idseccion = id);
begin
    if t is null or cols is null then
        raise exception 'La sección % de la hoja de vida no existe', id;
    end if;
    execute format('create schema if not exists %I', esquema);
    execute format('create table if not exists %I.%I (%s)', esquema, t, cols);
    if exists (select 1 from pg_roles where rolname = usuario) then
        execute format('alter table %I.%I owner to %I', esquema, t, usuario);
    end if;
    return esquema || '.' || t;
end $$;

-- crea la hoja de vida del docente: su esquema y sus datos personales (un solo item)
create or replace function crea_curriculum(esquema text, usuario text, apellidos_coma_nombres text, cedula text,
                                           celular text, mail_institucional text, mail_personal text,
                                           nacimiento date, nacionalidad text, nivel integer, titulo text,
                                           senescyt text) returns text
    language plpgsql security definer set search_path = public
    as $$
declare
    t text := crea_tabla_seccion(esquema, (select orden from secciones_curriculum where tablename = 'datos_personales'),
                                 usuario);
    n integer;
begin
    if exists (select 1 from pg_roles where rolname = usuario) then
        execute format('alter schema %I owner to %I', esquema, usuario);
    end if;
    execute format('select count(*) from %s', t) into n;
    if n = 0 then
        execute format('insert into %s (item, apellidos_y_nombres, cedula, celular, mail_institucional, mail_personal, '
                       'nacimiento, nacionalidad, nivel, titulo, senescyt) values (1, %L, %L, %L, %L, %L, %L, %L, %s, %L, %L)',
                       t, apellidos_coma_nombres, cedula, celular, mail_institucional, mail_personal, nacimiento,
                       nacionalidad, coalesce(nivel::text, 'null'), titulo, senescyt);
    end if;
    return esquema;
end $$;

-- mueve el item de la tabla 'esquema.tabla' a la posicion nueva_posicion, corriendo los de en medio
create or replace function desplaca_items(tabla text, item integer, nueva_posicion integer) returns integer
    language plpgsql
    as $$
declare
    t text := quote_ident(split_part(tabla, '.', 1)) || '.' || quote_ident(split_part(tabla, '.', 2));
begin
    execute format('update %s set item = case when item = %s then %s when %s < %s then item - 1 else item + 1 end '
                   'where item between least(%s, %s) and greatest(%s, %s)',
                   t, item, nueva_posicion, item, nueva_posicion, item, nueva_posicion, item, nueva_posicion);
    return nueva_posicion;
end $$;
