-- lannolia: funciones del servidor del panel de investigación: proyectos (su investigador
-- principal y sus informes) y grupos de investigación (sus miembros).
-- proyectos_area() y grupos(), las listas del panel, están en 2_funciones_arranque.sql.

-- ---------------------------------------------------------------------------------
-- proyectos
-- ---------------------------------------------------------------------------------

-- el investigador principal del proyecto, como los elementos del combo de NuevoProyecto
-- ("nombres y apellidos - cedula")
create or replace function investigador(_proyecto text) returns text
    language sql stable
    as $$
    select nombres_y_apellidos(x.cedula) || ' - ' || x.cedula
    from participa x
    where x.proyecto = _proyecto and x.rol = 'investigador principal'
    order by x.cedula
    limit 1
    $$;

-- los informes del proyecto (Proyecto los lee por posición: descriptor, titulo, archivo)
create or replace function informes_proyecto(_proyecto text)
    returns table (descriptor text, titulo text, archivo text)
    language sql stable
    as $$
    select i.descriptor, i.titulo, i.archivo
    from informe i
    where i.proyecto = _proyecto
    order by i.descriptor, i.titulo
    $$;

-- cambia el investigador principal del proyecto; devuelve su cedula
create or replace function update_investigador(_cedula text, _proyecto text) returns text
    language plpgsql
    as $$
declare
    ret text;
begin
    delete from participa
    where proyecto = _proyecto and (rol = 'investigador principal' or cedula = _cedula);
    insert into participa (cedula, proyecto, rol) values (_cedula, _proyecto, 'investigador principal')
        returning cedula into ret;
    return ret;
end
$$;

-- ---------------------------------------------------------------------------------
-- grupos de investigación
-- ---------------------------------------------------------------------------------

-- los miembros del grupo
create or replace function miembros_grupo(_grupo text)
    returns table (_nombres_y_apellidos text, _calidad text, _cedula text)
    language sql stable
    as $$
    select nombres_y_apellidos(m.persona), m.calidad, m.persona
    from miembros m
    where m.grupo = _grupo
    order by 1
    $$;

-- las personas que no son del grupo y cuyo "nombres y apellidos (cedula)" es como el patrón
-- (NuevoParticipante: columna 1 lo que se ve, columna 2 la cedula)
create or replace function personas_que_no_sean_del_grupo(_patron text, _grupo text)
    returns table (persona text, cedula text)
    language sql stable
    as $$
    select x.persona, x.cedula
    from (select nombres_y_apellidos(p.cedula) || ' (' || p.cedula || ')' as persona, p.cedula
          from persona p
          where not exists (select 1 from miembros m where m.grupo = _grupo and m.persona = p.cedula)) x
    where x.persona like _patron
    order by 1
    $$;
