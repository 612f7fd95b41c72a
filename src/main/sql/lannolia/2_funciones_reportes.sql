-- lannolia: lo que los reportes (base reportes) leen de lannolia y los datos adicionales de las
-- personas (gestion/reportes/reporte, gestion/reportes/datos_overflow).
--
-- Cada fila de la tabla fila de la base reportes tiene aqui su vista fila_<fns(fila)>; las filas
-- pares de esa tabla son la agregacion de la anterior y su vista es la misma.
-- haz_crea_vista_todo(fila) rehace la vista todo: las columnas de la vista de la fila y una columna
-- fns(clave) por cada clave de datos_overflow de esas personas (las columnas calculadas).

-- un estudiante por fila
create or replace view fila_estudiante as
    select p.cedula, concat_ws(' ', p.nombre1, p.nombre2) as nombres, concat_ws(' ', p.apellido1, p.apellido2) as apellidos,
           p.mail::text as correo, p.celular, p.sexo, p.nacimiento, a.ingenieria as carrera, a.ingreso
    from alumno a join persona p on p.cedula = a.cedula
    where a.baja is null and p.baja is null;

create or replace view fila_estudiantes_agrupados as select * from fila_estudiante;

-- un docente por fila
create or replace view fila_docente as
    select p.cedula, concat_ws(' ', p.nombre1, p.nombre2) as nombres, concat_ws(' ', p.apellido1, p.apellido2) as apellidos,
           p.mail::text as correo, p.celular, p.sexo, p.nacimiento, d.contrato, d.titulo
    from profesor d join persona p on p.cedula = d.cedula
    where p.baja is null;

create or replace view fila_docentes_agrupados as select * from fila_docente;

-- que es la persona: estudiante, docente o administrativo
create or replace function que_es(_cedula text) returns text
    language sql stable
    as $$
    select case when exists (select 1 from alumno where cedula = _cedula) then 'estudiante'
                when exists (select 1 from profesor where cedula = _cedula) then 'docente'
                else 'administrativo' end
    $$;

create or replace function alias_y_apellidos(_cedula text) returns text
    language sql stable
    as $$ select concat_ws(' ', p.alias, p.apellido1, p.apellido2) from persona p where p.cedula = _cedula $$;

-- las claves de las personas de la misma clase (con el valor de esta persona, o nulo) y las suyas
create or replace function lista_datos_overflow_cedula(_cedula text)
    returns table (_clave text, _valor text)
    language sql stable
    as $$
    select k.clave, d.valor
    from (select distinct o.clave from datos_overflow o
          where o.cedula = _cedula or que_es(o.cedula) = que_es(_cedula)) k
    left join datos_overflow d on d.cedula = _cedula and d.clave = k.clave
    order by 1
    $$;

-- las columnas de las tablas de la persona (persona y alumno o profesor) y las claves de datos_overflow
create or replace function union_columnas_tablas_datos_overflow_cedula(_cedula text)
    returns table (_colname text)
    language sql stable
    as $$
    select column_name::text from information_schema.columns
    where table_schema = 'public'
      and table_name in ('persona', case que_es(_cedula) when 'estudiante' then 'alumno' when 'docente' then 'profesor' end)
    union
    select fns(clave) from datos_overflow
    order by 1
    $$;

-- una clave como la escriben los demas, si ya existe; si no, sin blancos de mas y con mayuscula inicial
create or replace function canonitza_clave(_clave text) returns text
    language sql stable
    as $$
    select coalesce((select min(clave) from datos_overflow where fns(clave) = fns(_clave)),
                    upper(left(c, 1)) || substr(c, 2))
    from regexp_replace(trim(_clave), '\s+', ' ', 'g') as c
    $$;

-- ClaveValor.actualitzacio guarda el nuevo valor de una clave con un insert: el valor que hubiera
-- de esa persona y clave se sustituye
create or replace function sustituye_dato_overflow() returns trigger
    language plpgsql
    as $$
begin
    delete from datos_overflow where cedula = new.cedula and clave = new.clave;
    return new;
end $$;

drop trigger if exists sustituye_dato_overflow on datos_overflow;
create trigger sustituye_dato_overflow before insert on datos_overflow
    for each row execute function sustituye_dato_overflow();

-- las claves de datos_overflow de las personas de la vista de la fila
create or replace function claves_overflow_fila(_fila text) returns setof text
    language plpgsql stable
    as $$
begin
    return query execute format('select distinct d.clave from datos_overflow d join %I v on v.cedula = d.cedula order by 1',
                                'fila_' || fns(_fila));
end $$;

-- rehace la vista todo para la fila y da sus columnas (sin las calculadas)
create or replace function haz_crea_vista_todo(_fila text)
    returns table (_colname text)
    language plpgsql security definer set search_path = public
    as $$
declare
    v text := 'fila_' || fns(_fila);
    cols text := '';
    k text;
begin
    if not exists (select 1 from pg_views where schemaname = 'public' and viewname = v) then
        raise exception 'No hay reportes de %', _fila;
    end if;
    for k in select * from claves_overflow_fila(_fila) loop
        cols := cols || format(', (select d.valor from datos_overflow d where d.cedula = v.cedula and d.clave = %L) as %I',
                               k, fns(k));
    end loop;
    drop view if exists todo;
    execute format('create view todo as select v.*%s from %I v', cols, v);
    return query select column_name::text from information_schema.columns
                 where table_schema = 'public' and table_name = v order by ordinal_position;
end $$;

-- las columnas calculadas de la fila: las claves de datos_overflow (con su nombre, como en mapa)
create or replace function columnas_calculadas_fila(_fila text)
    returns table (colname text)
    language sql stable
    as $$ select * from claves_overflow_fila(_fila) $$;
