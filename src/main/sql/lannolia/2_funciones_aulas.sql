-- lannolia: funciones del servidor de aulas, reservas, cursos y clases
-- (gestion/aula, gestion/aula/reserva, gestion/curso, gestion/clase y los horarios).

-- ---------------------------------------------------------------------------------
-- fechas y horas
-- ---------------------------------------------------------------------------------

create or replace function dia_de_la_semana(t timestamp) returns text
    language sql immutable
    as $$ select (array['lunes','martes','miércoles','jueves','viernes','sábado','domingo'])[extract(isodow from t)] $$;

-- 'lunes 1 de enero a las 12.00'
create or replace function lunes_1_a_las_12_00(t timestamp) returns text
    language sql immutable
    as $$
    select dia_de_la_semana(t) || ' ' || extract(day from t) || ' de '
        || (array['enero','febrero','marzo','abril','mayo','junio','julio','agosto','septiembre',
                  'octubre','noviembre','diciembre'])[extract(month from t)]
        || ' a las ' || to_char(t, 'FMHH24.MI')
    $$;

-- la hora como la escribe tiempo.horas: '8.oo', '1o.3o', '13.oo'
create or replace function hora_punto_oo(h time) returns text
    language sql immutable
    as $$ select replace(to_char(h, 'FMHH24.MI'), '0', 'o') $$;

create or replace function primer_dia_de_la_semana(d date) returns date
    language sql immutable
    as $$ select date_trunc('week', d)::date $$;

create or replace function feriados_proximos() returns table (fecha text, descripcion text)
    language sql stable
    as $$ select to_char(fecha, 'YYYY-MM-DD'), descripcion from feriados order by 1 $$;

create or replace function es_laborable(d date) returns boolean
    language sql stable
    as $$ select extract(isodow from d) < 6 and not exists (select 1 from feriados f where f.fecha = d) $$;

create or replace function laborable_anterior(d date) returns date
    language sql stable
    as $$ select max(x)::date from generate_series((d - 14)::timestamp, d::timestamp, interval '1 day') x where es_laborable(x::date) $$;

-- dias laborables entre dos fechas, de un dia de la semana (o todos si es null)
create or replace function dias_laborables_entre(d0 date, d1 date, dia text) returns table (_fecha date)
    language sql stable
    as $$
    select x::date from generate_series(d0::timestamp, d1::timestamp, interval '1 day') x
    where es_laborable(x::date) and (dia is null or dia_de_la_semana(x) = dia)
    order by 1
    $$;

-- el primer dia en que puede empezar un curso nuevo: hoy
create or replace function minimo_tiempo_inicial() returns date
    language sql stable
    as $$ select current_date $$;

-- ---------------------------------------------------------------------------------
-- cursos y clases: datos derivados
-- ---------------------------------------------------------------------------------

create or replace function asignatura_curso(codigo text) returns text
    language sql stable
    as $$ select c.asignatura from curso c where c.codigo = asignatura_curso.codigo $$;

-- 'CAL1G01_OCT25_001'
create or replace function identificador_de_clase(curso text, sesion integer) returns text
    language sql immutable
    as $$ select replace(curso, '/', '_') || '_' || lpad(sesion::text, 3, '0') $$;

create or replace function sessio(_curso text, _instante timestamp) returns integer
    language sql stable
    as $$ select sesion from clase where curso = _curso and instante = _instante $$;

create or replace function dia_semana_clase(_curso text, _sesion integer) returns text
    language sql stable
    as $$ select dia_de_la_semana(instante) from clase where curso = _curso and sesion = _sesion $$;

create or replace function hora_inicial_clase(_curso text, _sesion integer) returns interval
    language sql stable
    as $$ select instante::time::interval from clase where curso = _curso and sesion = _sesion $$;

create or replace function es_modular(codigo text) returns boolean
    language sql stable
    as $$
    select coalesce(c.semanas < s.semanas, false)
    from curso c join asignatura a on a.asignatura = c.asignatura left join semestre s on s.semestre = a.semestre
    where c.codigo = es_modular.codigo
    $$;

create or replace function background_curso(codigo text) returns bigint
    language sql stable
    as $$ select _background from cursos_total where cursos_total.codigo = background_curso.codigo $$;

-- dos grupos de la misma asignatura que comparten clase
create or replace function son_cursos_equivalentes(c1 text, c2 text) returns boolean
    language sql stable
    as $$ select coalesce(asignatura_curso(c1) = asignatura_curso(c2), false) $$;

-- los grupos que dan la sesion juntos: los de la misma asignatura, en la misma aula y al mismo tiempo
create or replace function grupos_compartidos_en_sesion(_curso text, _sesion integer) returns setof text
    language sql stable
    as $$
    select 'G' || substring(o.curso from 6 for 2)
    from clase c join clase o on o.aula = c.aula and o.campus = c.campus and o.instante = c.instante
    where c.curso = _curso and c.sesion = _sesion and son_cursos_equivalentes(o.curso, c.curso)
    order by 1
    $$;

create or replace function es_laboratorio(_aula text, _campus text) returns boolean
    language sql stable
    as $$
    select coalesce(a.nombre ilike 'lab%' or exists (select 1 from area r where r.area = a.area and r.laboratorio is not null), false)
    from aula a where a.nombre = _aula and a.campus = _campus
    $$;

create or replace function es_activa(_cedula text) returns boolean
    language sql stable
    as $$ select exists (select 1 from persona p where p.cedula = _cedula and p.baja is null) $$;

-- los docentes del curso: los que lo imparten y los que dan alguna de sus clases
create or replace function profesores_curso(codigo text) returns table (_alias_y_apellido text, _cedula text)
    language sql stable
    as $$
    select alias_y_apellido(p.alias, p.apellido1), p.cedula
    from persona p
    where p.cedula in (select i.profesor from imparte i where i.curso = profesores_curso.codigo
                       union select c.profesor from clase c where c.curso = profesores_curso.codigo)
    order by 1
    $$;

-- estudiantes matriculados y si faltaron a la sesion
create or replace function alumnos_de_la_sesion(_curso text, _sesion integer)
    returns table (cedula text, nombre text, falta boolean)
    language sql stable
    as $$
    select p.cedula, concat_ws(' ', p.apellido1, p.apellido2) || ', ' || concat_ws(' ', p.nombre1, p.nombre2),
           exists (select 1 from faltas f where f.estudiante = m.alumno and f.curso = m.curso and f.instante = c.instante)
    from clase c
    join matricula m on m.curso = c.curso and m.retirado is null
    join persona p on p.cedula = m.alumno
    where c.curso = _curso and c.sesion = _sesion
    $$;

-- ficheros de la carpeta de la clase
create or replace function continguts_clase(_curso text, _sesion integer) returns setof text
    language sql stable
    as $$ select archivo from carpeta where id = identificador_de_clase(_curso, _sesion) order by 1 $$;

-- ---------------------------------------------------------------------------------
-- horario de un aula: las franjas de printa_horario_vacio() (2_funciones_docentes.sql), con las
-- clases del aula en cada dia: 'curso|aula|teoría' separadas por el segundo separador;
-- con semana, solo las clases de esa semana
-- ---------------------------------------------------------------------------------

create or replace function printa_horario_aula(_aula text, _campus text, _semana timestamp)
    returns table (_i integer, _hora text, lunes text, martes text, miercoles text, jueves text, viernes text,
                   _desde time, _hasta time)
    language plpgsql stable
    as $$
#variable_conflict use_column
begin
    return query
    with k as (
        select distinct extract(isodow from k.instante)::integer as dia, k.instante::time as desde,
               (k.instante + k.duracion)::time as hasta,
               k.curso || valor_configuracion('primer_separador') || nombre_aula(k.aula, k.campus)
                       || valor_configuracion('primer_separador') || k.teoria_o_practica as v
        from curclases k, datos_periodo() p
        where k.aula = _aula and k.campus = _campus
          and k.instante::date between p.primer_dia_periodo_academico and p.ultimo_dia_periodo_academico
          and (_semana is null or k.instante >= date_trunc('week', _semana)
                               and k.instante < date_trunc('week', _semana) + interval '7 days'))
    select h._i, h._hora,
           coalesce(string_agg(k.v, valor_configuracion('segundo_separador') order by k.v) filter (where k.dia = 1), ''),
           coalesce(string_agg(k.v, valor_configuracion('segundo_separador') order by k.v) filter (where k.dia = 2), ''),
           coalesce(string_agg(k.v, valor_configuracion('segundo_separador') order by k.v) filter (where k.dia = 3), ''),
           coalesce(string_agg(k.v, valor_configuracion('segundo_separador') order by k.v) filter (where k.dia = 4), ''),
           coalesce(string_agg(k.v, valor_configuracion('segundo_separador') order by k.v) filter (where k.dia = 5), ''),
           h._desde, h._hasta
    from printa_horario_vacio() h left join k on k.desde < h._hasta and k.hasta > h._desde
    group by h._i, h._hora, h._desde, h._hasta
    order by h._i;
end $$;

create or replace function printa_horario_aula(_aula text, _campus text)
    returns table (_i integer, _hora text, lunes text, martes text, miercoles text, jueves text, viernes text,
                   _desde time, _hasta time)
    language sql stable
    as $$ select * from printa_horario_aula(_aula, _campus, null) $$;

-- ---------------------------------------------------------------------------------
-- ocupacion de las aulas: clases y sesiones de reserva
-- ---------------------------------------------------------------------------------

create or replace function ocupacion_aula(_aula text, _campus text, _desde date)
    returns table (motivo text, responsable text, instante timestamp, duracion interval, campus text, aula text,
                   participantes integer, background bigint, foreground bigint)
    language sql stable
    as $$
    select * from (
        select s.motivo, r.responsable, s.instante, s.duracion, s.campus, s.aula, s.participantes, r.background, r.foreground
        from sesiones_reserva s join reserva r on r.motivo = s.motivo
        where s.aula = _aula and s.campus = _campus
        union all
        select identificador_de_clase(c.curso, c.sesion), p.usuario, c.instante, c.duracion, c.campus, c.aula,
               (select count(*) from matricula m where m.curso = c.curso and m.retirado is null)::integer,
               background_curso(c.curso), 0
        from clase c join curcursos k on k.codigo = c.curso left join persona p on p.cedula = c.profesor
        where c.aula = _aula and c.campus = _campus) o
    where o.instante >= _desde and o.instante::date <= (select ultimo_dia_calendario from datos_periodo())
    order by o.instante
    $$;

-- lo que ocupa el aula en ese intervalo (una clase o una reserva), '' si esta libre
create or replace function str_ocupante_aula(_aula text, _campus text, _instante timestamp, _duracion interval,
                                             _salvo text) returns text
    language sql stable
    as $$
    select coalesce((
        select o.que || ' (' || lunes_1_a_las_12_00(o.instante) || ')'
        from (select 'la clase ' || identificador_de_clase(c.curso, c.sesion) || ' de ' || asignatura_curso(c.curso) as que,
                     c.instante, c.duracion, c.curso as id
              from clase c where c.aula = _aula and c.campus = _campus
              union all
              select 'la reserva ' || s.motivo, s.instante, s.duracion, s.motivo
              from sesiones_reserva s where s.aula = _aula and s.campus = _campus) o
        where o.instante < _instante + _duracion and o.instante + o.duracion > _instante
          and (_salvo is null or o.id <> _salvo)
        order by o.instante limit 1), '')
    $$;

create or replace function clase_de_aula_instante(_aula text, _campus text, _instante timestamp) returns text
    language sql stable
    as $$
    select coalesce((select c.curso from clase c
                     where c.aula = _aula and c.campus = _campus
                       and _instante >= c.instante and _instante < c.instante + c.duracion limit 1), '')
    $$;

-- ---------------------------------------------------------------------------------
-- reservas
-- ---------------------------------------------------------------------------------

create or replace function motivos_usuario() returns table (motivo text)
    language sql stable
    as $$ select r.motivo from reserva r where r.responsable = current_user order by 1 $$;

create or replace function add_reserva(_motivo text, _responsable text, _background bigint, _foreground bigint,
                                       _aula text, _campus text, _instante timestamp, _duracion interval,
                                       _participantes integer, _fin date) returns void
    language plpgsql
    as $$
declare
    ocupa text := str_ocupante_aula(_aula, _campus, _instante, _duracion, null);
begin
    if exists (select 1 from reserva where motivo = _motivo) then
        raise exception 'controlatYa existe una reserva con el motivo %#', _motivo;
    end if;
    if ocupa <> '' then
        raise exception 'controlatEl aula % está ocupada por %#', nombre_aula(_aula, _campus), ocupa;
    end if;
    insert into reserva (motivo, responsable, background, foreground)
        values (_motivo, coalesce(_responsable, current_user), _background, _foreground);
end $$;

-- una sesion y, si hay fin, la misma cada semana hasta fin (salvo feriados y aula ocupada)
create or replace function add_sesion_reserva(_motivo text, _aula text, _campus text, _instante timestamp,
                                              _duracion interval, _participantes integer, _fin date) returns integer
    language plpgsql
    as $$
declare
    t timestamp := _instante;
    n integer := 0;
    ocupa text;
begin
    loop
        ocupa := str_ocupante_aula(_aula, _campus, t, _duracion, null);
        if t = _instante and ocupa <> '' then
            raise exception 'controlatEl aula % está ocupada por %#', nombre_aula(_aula, _campus), ocupa;
        end if;
        if ocupa = '' and es_laborable(t::date) then
            insert into sesiones_reserva (motivo, aula, campus, instante, duracion, participantes)
                values (_motivo, _aula, _campus, t, _duracion, _participantes);
            n := n + 1;
        end if;
        t := t + interval '7 days';
        exit when _fin is null or t::date > _fin;
    end loop;
    return n;
end $$;

-- '' si el aula esta libre cada semana hasta fin; si no, las ocupaciones, una por linea
create or replace function str_reserva_check_disponible_semanal(_motivo text, _aula text, _campus text,
                                                                _instante timestamp, _duracion interval, _fin date)
    returns text
    language sql stable
    as $$
    select coalesce(string_agg(o, '<CR>' order by t), '')
    from (select t, str_ocupante_aula(_aula, _campus, t, _duracion, _motivo) as o
          from generate_series(_instante + interval '7 days', _fin + interval '1 day' - interval '1 second',
                               interval '7 days') t
          where es_laborable(t::date)) x
    where o <> ''
    $$;

create or replace function sesiones_reserva(_motivo text)
    returns table (fecha text, inicio time, fin time, aula text, campus text, instante timestamp, duracion interval)
    language sql stable
    as $$
    select to_char(s.instante, 'DD/MM/YYYY'), s.instante::time, (s.instante + s.duracion)::time, s.aula, s.campus,
           s.instante, s.duracion
    from sesiones_reserva s where s.motivo = _motivo order by s.instante
    $$;

-- borra la sesion del instante (o, con todas = 't', tambien las siguientes) y la reserva si se queda sin ninguna
create or replace function borra_reserva(_motivo text, _aula text, _campus text, _instante timestamp, _todas text)
    returns integer
    language plpgsql
    as $$
declare
    n integer;
begin
    delete from sesiones_reserva
    where motivo = _motivo and aula = _aula and campus = _campus
      and (instante = _instante or _todas = 't' and instante >= _instante);
    get diagnostics n = row_count;
    delete from reserva r where r.motivo = _motivo
        and not exists (select 1 from sesiones_reserva s where s.motivo = r.motivo);
    return n;
end $$;

create or replace function borra_reserva_completa(_motivo text)
    returns table (aula text, campus text, instante timestamp, duracion interval)
    language sql
    as $$
    with s as (delete from sesiones_reserva where motivo = _motivo returning aula, campus, instante, duracion),
         r as (delete from reserva where motivo = _motivo)
    select * from s order by instante
    $$;

-- avisa al responsable de que se le ha cancelado la sesion del instante (o todas las que quedan, si es null)
create or replace function envia_mail_t_han_cancelat_reserva(_motivo text, _instante timestamp) returns void
    language plpgsql
    as $$
declare
    p persona;
    sesiones text;
begin
    select pe.* into p from reserva r join persona pe on pe.usuario = r.responsable where r.motivo = _motivo;
    if p.cedula is null then
        return;
    end if;
    select string_agg(nombre_aula(s.aula, s.campus) || ', ' || lunes_1_a_las_12_00(s.instante), '<CR>' order by s.instante)
        into sesiones
    from sesiones_reserva s
    where s.motivo = _motivo and (s.instante = _instante or _instante is null and s.instante >= localtimestamp);
    perform send(null,
                 'LANNOLIA: reserva cancelada',
                 'Estimad' || case when p.sexo = 'mujer' then 'a ' else 'o ' end || p.alias || ':<CR><CR>'
                     || 'Se ha cancelado su reserva "' || _motivo || '":<CR><CR>' || coalesce(sesiones, ''),
                 '',
                 p.mail || '|para|' || alias_y_apellido(p.alias, p.apellido1));
end $$;

-- ---------------------------------------------------------------------------------
-- cursos
-- ---------------------------------------------------------------------------------

-- 'CAL1G02': el primer grupo libre de la asignatura en el mes de inicio
create or replace function nuevo_codigo_de_curso(_acronimo text, _inicio date, _fin date) returns text
    language sql stable
    as $$
    select _acronimo || 'G' || lpad(g::text, 2, '0')
    from generate_series(1, 99) g
    where not exists (select 1 from curso c
                      where c.codigo like _acronimo || 'G' || lpad(g::text, 2, '0') || '/' || upper(mmmaa(_inicio)) || '%')
    order by g limit 1
    $$;

-- el grupo del codigo si sigue libre en el nuevo mes de inicio; si no, uno nuevo
create or replace function nuevo_codigo_de_curso_preexistente(_codigo text, _acronimo text, _inicio date, _fin date)
    returns text
    language sql stable
    as $$
    select case when split_part(_codigo, '/', 2) = upper(mmmaa(_inicio))
                  or not exists (select 1 from curso c where c.codigo = split_part(_codigo, '/', 1) || '/' || upper(mmmaa(_inicio)))
                then split_part(_codigo, '/', 1)
                else nuevo_codigo_de_curso(_acronimo, _inicio, _fin) end
    $$;

create or replace function alta_curso(_codigo text, _asignatura text, _inicio date, _semanas integer, _fin date)
    returns text
    language sql
    as $$
    insert into curso (codigo, asignatura, inicio, semanas, fin, estado)
        values (_codigo, _asignatura, _inicio, _semanas, _fin, 'iniciado')
    returning codigo
    $$;

-- los tramites hechos del curso (genera), con su plazo
create or replace function historial_curso(_codigo text)
    returns table (tramite text, instancia integer, descripcion text, _archivo text, plazo timestamp, hecho timestamp)
    language sql stable
    as $$
    select g.tramite, g.instancia, t.descripcion, g.archivo,
           (case when t.referencia = 'final' then c.fin else c.inicio end + coalesce(t.dias, 0))::timestamp,
           g.hecho
    from genera g join curso c on c.codigo = g.curso left join tramit t on t.codigo = g.tramite
    where g.curso = _codigo
    order by g.hecho nulls last, g.tramite, g.instancia
    $$;

-- el docente entrante imparte el curso y da las clases que le quedaban al saliente
create or replace function releva_docente(_curso text, _saliente text, _entrante text) returns integer
    language plpgsql
    as $$
declare
    n integer;
begin
    insert into imparte (profesor, curso) values (_entrante, _curso) on conflict do nothing;
    update clase set profesor = _entrante where curso = _curso and profesor = _saliente and instante >= localtimestamp;
    get diagnostics n = row_count;
    delete from imparte where profesor = _saliente and curso = _curso;
    return n;
end $$;

-- ---------------------------------------------------------------------------------
-- cambios de una clase: comprobaciones y avisos
-- ---------------------------------------------------------------------------------

-- '' si el aula no tiene otra clase en el nuevo intervalo
create or replace function str_check_lliure_de_classes(_aula text, _campus text, _instante timestamp,
                                                       _duracion interval, _curso text) returns text
    language sql stable
    as $$
    select coalesce((
        select 'el aula ' || nombre_aula(_aula, _campus) || ' está ocupada por la clase de ' || asignatura_curso(c.curso)
               || ' ' || 'G' || substring(c.curso from 6 for 2) || ' el ' || lunes_1_a_las_12_00(c.instante)
        from clase c
        where c.aula = _aula and c.campus = _campus and not son_cursos_equivalentes(c.curso, _curso)
          and c.instante < _instante + _duracion and c.instante + c.duracion > _instante
        order by c.instante limit 1), '')
    $$;

-- '' si la nueva aula sirve para la clase del instante: existe, cabe el grupo, esta libre
create or replace function str_aula_disponible(_curso text, _cedula text, _aula text, _campus text,
                                               _instante timestamp, _duracion interval, _tipo text) returns text
    language plpgsql stable
    as $$
declare
    a aula;
    q integer := (select count(*) from matricula m where m.curso = _curso and m.retirado is null);
    ocupa text := str_ocupante_aula(_aula, _campus, _instante, _duracion, _curso);
begin
    select * into a from aula where nombre = _aula and campus = _campus and baja is null;
    if a.nombre is null then
        return 'el aula ' || _aula || ' (' || _campus || ') no existe';
    end if;
    if a.capacidad < q then
        return 'en el aula ' || nombre_aula(_aula, _campus) || ' caben ' || a.capacidad || ' estudiantes y el curso tiene ' || q;
    end if;
    if ocupa <> '' then
        return 'el aula ' || nombre_aula(_aula, _campus) || ' está ocupada por ' || ocupa;
    end if;
    return '';
end $$;

-- los otros cursos de los estudiantes de la clase que chocan con el nuevo instante
create or replace function cursos_on_son_els_estudiants_de_la_clase(_curso text, _vell timestamp, _nou timestamp,
                                                                   _duracion interval)
    returns table (estudiante text, nombre text, curso text, asignatura text, clase text)
    language sql stable
    as $$
    select m.alumno, nombres_y_apellidos(m.alumno), c.curso, asignatura_curso(c.curso), lunes_1_a_las_12_00(c.instante)
    from matricula m
    join matricula o on o.alumno = m.alumno and o.curso <> m.curso and o.retirado is null
    join clase c on c.curso = o.curso
    where m.curso = _curso and m.retirado is null
      and c.instante < _nou + _duracion and c.instante + c.duracion > _nou
    order by 2, c.instante
    $$;

-- '' si la mayoria de los estudiantes estan libres en el nuevo instante
create or replace function str_temps_disponible_majoria_alumnes(_curso text, _vell timestamp, _nou timestamp,
                                                                _duracion interval) returns text
    language sql stable
    as $$
    select case when 2 * ocupados > total
                then ocupados || ' de los ' || total || ' estudiantes tienen otra clase ese día a esa hora'
                else '' end
    from (select count(*) as total,
                 count(*) filter (where exists (select 1 from cursos_on_son_els_estudiants_de_la_clase(_curso, _vell, _nou, _duracion) x
                                                 where x.estudiante = m.alumno)) as ocupados
          from matricula m where m.curso = _curso and m.retirado is null) t
    $$;

-- los destinatarios de los avisos de un curso: sus docentes y sus estudiantes
create or replace function receptores_curso(_curso text) returns text
    language sql stable
    as $$
    select string_agg(p.mail || '|para|' || alias_y_apellido(p.alias, p.apellido1), valor_configuracion('segundo_separador'))
    from persona p
    where p.mail is not null
      and p.cedula in (select profesor from imparte where curso = _curso
                       union select alumno from matricula where curso = _curso and retirado is null)
    $$;

create or replace function envia_mail_per_canvi_d_instant(_curso text, _vell timestamp, _nou timestamp, _todas boolean)
    returns void
    language sql
    as $$
    select send(null,
                'LANNOLIA: cambio de horario de ' || asignatura_curso(_curso),
                'La clase de ' || asignatura_curso(_curso) || ' del ' || lunes_1_a_las_12_00(_vell)
                    || case when _todas then ' y las siguientes a la misma hora pasan' else ' pasa' end
                    || ' al ' || lunes_1_a_las_12_00(_nou) || '.',
                '', receptores_curso(_curso))
    $$;

create or replace function envia_mail_per_canvi_d_aula(_curso text, _instante timestamp, _aula text, _campus text,
                                                       _todas boolean) returns void
    language sql
    as $$
    select send(null,
                'LANNOLIA: cambio de aula de ' || asignatura_curso(_curso),
                'La clase de ' || asignatura_curso(_curso) || ' del ' || lunes_1_a_las_12_00(_instante)
                    || case when _todas then ' y las siguientes a la misma hora' else '' end
                    || ' ya no es en el aula ' || nombre_aula(_aula, _campus) || ' sino en '
                    || (select nombre_aula(c.aula, c.campus) from clase c where c.curso = _curso and c.instante = _instante)
                    || '.',
                '', receptores_curso(_curso))
    $$;

-- avisa al docente substituto, con los contenidos de la clase adjuntos
create or replace function envia_mail_informant_substituiras(_usuario text, _curso text, _sesion integer) returns void
    language plpgsql
    as $$
declare
    p persona;
    c clase;
    id_mail integer;
begin
    select * into p from persona where cedula = cedula(_usuario);
    select * into c from clase where curso = _curso and sesion = _sesion;
    perform send(null,
                 'LANNOLIA: substitución en ' || asignatura_curso(_curso),
                 'Estimad' || case when p.sexo = 'mujer' then 'a ' else 'o ' end || p.alias || ':<CR><CR>'
                     || alias_y_apellido(current_user::text) || ' le ha delegado la clase ' || _sesion || ' de '
                     || asignatura_curso(_curso) || ', el ' || lunes_1_a_las_12_00(c.instante) || ' en el aula '
                     || nombre_aula(c.aula, c.campus) || '.',
                 '',
                 p.mail || '|para|' || alias_y_apellido(p.alias, p.apellido1));
    id_mail := currval(pg_get_serial_sequence('mails', 'id'));
    insert into mails_adjuntos (mail_id, nombre, remoto)
        select id_mail, regexp_replace(f, '^.*/', ''), f from continguts_clase(_curso, _sesion) f;
end $$;

create or replace function cuantos_dias_laborables_entre(d0 date, d1 date) returns integer
    language sql stable
    as $$ select count(*)::integer from dias_laborables_entre(d0, d1, null) $$;
