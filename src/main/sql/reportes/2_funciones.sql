-- reportes: organismos de control, plantillas de reportes y sus instancias
-- (gestion/reportes/organismo, gestion/reportes/reporte).
--
-- Cada organismo tiene un esquema lower(siglas); cada plantilla, su tabla de reporte
-- <esquema>.<fns(titulo)> (crea_tabla_reporte; sus columnas son las de la plantilla), y cada
-- reporte registrado (una instancia, alta_reporte), una tabla con la misma forma y sus filas,
-- cuyo nombre guarda reporte.tabla. Las crean estas funciones (security definer): la tabla de la
-- plantilla pasa al grupo administrativo, que le anade columnas (NuevaPlantilla.anadir).

-- cfg.pagina_mapa_columnas_reportes es select * from mapa: colname, columna, width, dsc, tipus
alter table mapa add column if not exists width integer default 500;
alter table mapa add column if not exists dsc text;
alter table mapa add column if not exists tipus text;

alter table reporte add column if not exists tabla text;

-- volver a dar de alta una plantilla (Reporte.alta de una nueva version) la sustituye, y con
-- ella sus columnas (sigmas)
create or replace function sustituye_plantilla() returns trigger
    language plpgsql
    as $$
begin
    delete from plantilla where organismo = new.organismo and titulo = new.titulo;
    return new;
end $$;

drop trigger if exists sustituye_plantilla on plantilla;
create trigger sustituye_plantilla before insert on plantilla
    for each row execute function sustituye_plantilla();

create or replace function crea_esquema_organismo(_organismo text) returns text
    language plpgsql security definer set search_path = public
    as $$
declare
    e text := lower(_organismo);
begin
    if not exists (select 1 from organismo where siglas = _organismo) then
        raise exception 'No existe el organismo %', _organismo;
    end if;
    execute format('create schema if not exists %I', e);
    return e;
end $$;

create or replace function crea_tabla_reporte(_organismo text, _titulo text) returns text
    language plpgsql security definer set search_path = public
    as $$
declare
    t text := format('%I.%I', crea_esquema_organismo(_organismo), left(fns(_titulo), 48));
begin
    execute format('create table if not exists %s ()', t);
    execute format('alter table %s owner to administrativo', t);
    return t;
end $$;

create or replace function nombre_tabla_reporte(_organismo text, _titulo text, _creacion timestamp) returns text
    language sql stable
    as $$ select tabla from reporte where organismo = _organismo and titulo = _titulo and creacion = _creacion $$;

-- registra una instancia: _valores son las filas (..),(..) en el orden de las columnas _sigma
-- (si es nulo, el de la plantilla: sigmas por ordre)
create or replace function alta_reporte(_organismo text, _titulo text, _creacion timestamp, _sigma text, _valores text)
    returns text
    language plpgsql security definer set search_path = public
    as $$
declare
    p plantilla;
    base text;
    t text;
    c text;
begin
    select * into p from plantilla where organismo = _organismo and titulo = _titulo;
    if p.titulo is null then
        raise exception 'El organismo % no tiene el reporte %', _organismo, _titulo;
    end if;
    _sigma := coalesce(_sigma, p.sigma,
                       (select string_agg(colname, ',' order by ordre) from sigmas
                        where organismo = _organismo and titulo = _titulo));
    if _sigma is null then
        raise exception 'El reporte % no tiene columnas', _titulo;
    end if;
    update plantilla set sigma = _sigma where organismo = _organismo and titulo = _titulo;

    base := crea_tabla_reporte(_organismo, _titulo);
    foreach c in array string_to_array(_sigma, ',') loop
        execute format('alter table %s add column if not exists %I text', base, c);
    end loop;
    t := format('%I.%I', lower(_organismo), left(fns(_titulo), 48) || to_char(_creacion, '_YYYYMMDD_HH24MI'));
    execute format('drop table if exists %s', t);  -- la de un reporte de ese minuto ya borrado
    execute format('create table %s (like %s)', t, base);
    if coalesce(_valores, '') <> '' then
        execute format('insert into %s (%s) values %s', t, _sigma, _valores);
    end if;
    insert into reporte (organismo, titulo, creacion, fila, frecuencia, tabla)
        values (_organismo, _titulo, _creacion, p.fila, p.frecuencia, t);
    return t;
end $$;

-- las plantillas del organismo y cuantas veces se ha registrado cada una
create or replace function reportes_organismo(_organismo text)
    returns table (titulo text, fila text, frecuencia text, instancias bigint)
    language sql stable
    as $$
    select p.titulo, p.fila, p.frecuencia,
           (select count(*) from reporte r where r.organismo = p.organismo and r.titulo = p.titulo)
    from plantilla p
    where p.organismo = _organismo
    order by 1
    $$;

create or replace function instancias_reporte(_organismo text, _titulo text)
    returns table (_instancia timestamp)
    language sql stable
    as $$ select creacion from reporte where organismo = _organismo and titulo = _titulo $$;

-- intercambia las columnas de posiciones a y b; da las columnas en su nuevo orden
create or replace function swap_ordre_columnes(_organismo text, _titulo text, a integer, b integer) returns text
    language plpgsql
    as $$
declare
    s text;
begin
    update sigmas set ordre = case ordre when a then b else a end
    where organismo = _organismo and titulo = _titulo and ordre in (a, b);
    s := (select string_agg(colname, ',' order by ordre) from sigmas where organismo = _organismo and titulo = _titulo);
    update plantilla set sigma = s where organismo = _organismo and titulo = _titulo;
    return s;
end $$;
