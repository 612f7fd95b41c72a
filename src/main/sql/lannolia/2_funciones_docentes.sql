-- lannolia: funciones de los docentes (ProfesorDlg): asignaturas que puede impartir,
-- disponibilidad del mes, cursos y horario del periodo actual.

-- asignaturas que un docente puede impartir aunque aun no tenga curso de ellas
-- (AsignaturasProfesor las lista como 'no impartida')
create table if not exists puede_impartir (
    profesor text references persona on update cascade on delete cascade,
    asignatura text references asignatura on update cascade on delete cascade,
    primary key (profesor, asignatura)
);

-- ---------------------------------------------------------------------------------
-- asignaturas del docente
-- ---------------------------------------------------------------------------------

-- las de sus cursos actuales (con el codigo del curso) y las que puede impartir sin curso
create or replace function asignaturas_profesor(_cedula text)
    returns table (_asignatura text, _curso text)
    language sql stable
    as $$
    select c.asignatura, c.codigo
    from imparte i join curcursos c on c.codigo = i.curso
    where i.profesor = _cedula
    union all
    select p.asignatura, 'no impartida'
    from puede_impartir p
    where p.profesor = _cedula
      and not exists (select 1 from imparte i join curcursos c on c.codigo = i.curso
                      where i.profesor = _cedula and c.asignatura = p.asignatura)
    order by 1, 2
    $$;

-- guarda la lista de asignaturas del docente (stream separado por el primer separador);
-- devuelve cuantas puede impartir
create or replace function set_asignaturas_profesor(_cedula text, stream text) returns integer
    language plpgsql
    as $$
declare
    lista text[] := array(select distinct a from unnest(string_to_array(stream, valor_configuracion('primer_separador'))) a
                          where a <> '');
begin
    delete from puede_impartir where profesor = _cedula and asignatura <> all (lista);
    insert into puede_impartir (profesor, asignatura)
        select _cedula, a from unnest(lista) a
        on conflict do nothing;
    return (select count(*) from puede_impartir where profesor = _cedula);
end $$;

-- asignaturas de las areas del docente que empiezan por el patron y que aun no tiene
create or replace function asignaturas_asignables_al_profesor(patron text, _cedula text)
    returns table (_asignatura text)
    language sql stable
    as $$
    select a.asignatura
    from asignatura a
    where a.asignatura ilike patron
      and a.area in (select area from pot where profesor = _cedula)
      and a.asignatura not in (select _asignatura from asignaturas_profesor(_cedula))
    order by 1
    $$;

-- ---------------------------------------------------------------------------------
-- disponibilidad del docente: un renglon por dia del mes, con los colores del calendario
-- (niveles de lib.colors: 0 el mas oscuro ... 5 el mas claro, 7 blanco)
-- ---------------------------------------------------------------------------------

create or replace function disponibilidad_profesor_mes(_cedula text, mes integer, anyo integer)
    returns table (_dia integer, _fecha date, _horas interval, _background integer, _foreground integer)
    language sql stable
    as $$
    with d as (
        select f::date as fecha,
               (select coalesce(sum(k.duracion), '0:00') from clase k
                 where k.profesor = _cedula and k.instante::date = f::date) as horas,
               exists (select 1 from feriados x where x.fecha = f::date) as feriado
        from generate_series(make_date(anyo, mes, 1), make_date(anyo, mes, 1) + interval '1 month' - interval '1 day',
                             interval '1 day') f
    ), b as (
        select d.*,
               case when feriado then 2
                    when horas >= interval '6 hours' then 0
                    when horas >= interval '4 hours' then 1
                    when horas > interval '0' then 3
                    when extract(isodow from fecha) > 5 then 4
                    else 5 end as bg
        from d
    )
    select extract(day from fecha)::integer, fecha, horas, bg, case when bg < 3 then 7 else 0 end
    from b
    order by fecha
    $$;

-- ---------------------------------------------------------------------------------
-- horario semanal del periodo actual (HorarioDlg, pdf_horario): una fila por cuarto de hora
-- del campus por defecto; columnas _i, _hora ('8.oo', '1o.3o', como tiempo.horas), los cinco
-- dias laborables y dos ocultas (_desde, _hasta). Cada celda: curso|aula|teoría o práctica,
-- separadas por el segundo separador si hay varias.
-- ---------------------------------------------------------------------------------

create or replace function horas_del_campus() returns table (_hora text)
    language sql stable
    as $$
    select hora_punto_oo(t::time)
    from campus c,
         generate_series(date '2000-01-01' + c.hora_apertura, date '2000-01-01' + c.hora_cierre, interval '15 minutes') t
    where c.nombre = valor_configuracion('default_campus')
    order by t
    $$;

-- el horario de las clases del periodo actual de un curso y/o de un docente (null: todos)
create or replace function printa_horario_clases(_curso text, _profesor text)
    returns table (_i integer, _hora text, lunes text, martes text, miercoles text, jueves text, viernes text,
                   _desde time, _hasta time)
    language sql stable
    as $$
    with h as (
        select (row_number() over (order by t) - 1)::integer as i, t::time as desde, (t + interval '15 minutes')::time as hasta
        from campus c,
             generate_series(date '2000-01-01' + c.hora_apertura, date '2000-01-01' + c.hora_cierre - interval '15 minutes',
                             interval '15 minutes') t
        where c.nombre = valor_configuracion('default_campus')
    ), k as (
        select distinct extract(isodow from k.instante)::integer as dia, k.instante::time as desde,
               (k.instante + k.duracion)::time as hasta,
               k.curso || valor_configuracion('primer_separador') || nombre_aula(k.aula, k.campus)
                       || valor_configuracion('primer_separador') || k.teoria_o_practica as v
        from curclases k, datos_periodo() p
        where (_curso is null or k.curso = _curso)
          and (_profesor is null or k.profesor = _profesor)
          and k.instante::date between p.primer_dia_periodo_academico and p.ultimo_dia_periodo_academico
    ), celdas as (
        select h.i, k.dia, string_agg(k.v, valor_configuracion('segundo_separador') order by k.v) as v
        from h join k on k.desde < h.hasta and k.hasta > h.desde
        group by h.i, k.dia
    )
    select h.i,
           hora_punto_oo(h.desde),
           coalesce(max(c.v) filter (where c.dia = 1), ''),
           coalesce(max(c.v) filter (where c.dia = 2), ''),
           coalesce(max(c.v) filter (where c.dia = 3), ''),
           coalesce(max(c.v) filter (where c.dia = 4), ''),
           coalesce(max(c.v) filter (where c.dia = 5), ''),
           h.desde, h.hasta
    from h left join celdas c on c.i = h.i
    group by h.i, h.desde, h.hasta
    order by h.i
    $$;

create or replace function printa_horario_vacio()
    returns table (_i integer, _hora text, lunes text, martes text, miercoles text, jueves text, viernes text,
                   _desde time, _hasta time)
    language sql stable
    as $$ select * from printa_horario_clases('', '') $$;

create or replace function printa_horario_curso(_codigo text)
    returns table (_i integer, _hora text, lunes text, martes text, miercoles text, jueves text, viernes text,
                   _desde time, _hasta time)
    language sql stable
    as $$ select * from printa_horario_clases(_codigo, null) $$;

-- las clases que da el docente
create or replace function printa_horario_profesor(_cedula text)
    returns table (_i integer, _hora text, lunes text, martes text, miercoles text, jueves text, viernes text,
                   _desde time, _hasta time)
    language sql stable
    as $$ select * from printa_horario_clases(null, _cedula) $$;

-- cursos del periodo actual que imparte el docente
create or replace function cursos_profesor(_cedula text) returns table (_curso text)
    language sql stable
    as $$
    select c.codigo
    from imparte i join curcursos c on c.codigo = i.curso, datos_periodo() p
    where i.profesor = _cedula
      and c.inicio <= p.ultimo_dia_periodo_academico and c.fin >= p.primer_dia_periodo_academico
    order by 1
    $$;

-- ---------------------------------------------------------------------------------
-- alta de docente (ProfesorDlg): los parametros de Persona.parametres y los del docente
-- (contrato, disponibilidad, niess, titulo, senescyt y clave; el cliente no manda usuario ni clave).
-- Su cuenta, como la del personal: la parte local de su mail, con su cedula de primera clave
-- ---------------------------------------------------------------------------------

create or replace function alta_profesor(_cedula text, _usuario text, _alias text, _nombre1 text, _nombre2 text,
                                         _apellido1 text, _apellido2 text, _mail text, _celular text, _sexo text,
                                         _idioma text, _nacionalidad text, _nacimiento text, _foto text,
                                         _comentarios text, _alta text, _contrato text, _disponibilidad text,
                                         _niess text, _titulo text, _senescyt text, clave text) returns text
    language plpgsql security definer set search_path = public
    as $$
declare
    u text := coalesce(_usuario, split_part(_mail, '@', 1));
begin
    insert into persona (cedula, usuario, alias, nombre1, nombre2, apellido1, apellido2, mail, celular, sexo,
                         idioma, nacionalidad, nacimiento, foto, comentarios, alta)
        values (_cedula, u, _alias, _nombre1, _nombre2, _apellido1, _apellido2, _mail, _celular, _sexo,
                _idioma, _nacionalidad, _nacimiento::date, _foto, _comentarios, coalesce(_alta::date, current_date));
    insert into profesor (cedula, contrato, disponibilidad, niess, titulo, senescyt)
        values (_cedula, _contrato, _disponibilidad::interval, _niess, _titulo, _senescyt);
    perform crea_cuenta(u, coalesce(clave, _cedula), 'profesor');
    return _cedula;
end $$;
