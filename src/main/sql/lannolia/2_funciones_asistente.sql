-- lannolia: funciones de las opciones del usuario (clave, pestañas) y del asistente del semestre
-- (plantillas csv, calendario, oferta academica, personas, horarios, tramites en bloque y
-- exportaciones csv).

-- las subpestañas de la pestaña gestion que se pueden esconder (settings mostrar_tab_<pestana>)
create table if not exists pestanas_gestion (
    pestana text primary key
);

-- los botones TABLAS, NOTAS, ARCHIVOS, ERRORES e INFORMES del asistente: consultas por boton
alter table query_gui add column if not exists boto text;

-- ---------------------------------------------------------------------------------
-- opciones
-- ---------------------------------------------------------------------------------

-- la nueva clave del usuario actual (la actual ya la ha comprobado el cliente conectandose)
create or replace function update_clave(nueva text) returns text
    language plpgsql
    as $$
begin
    if coalesce(nueva, '') = '' then
        raise exception 'La clave no puede estar vacía';
    end if;
    execute format('alter role %I password %L', current_user, nueva);
    return current_user;
end $$;

create or replace function pestanas() returns setof text
    language sql stable
    as $$ select pestana from pestanas_gestion $$;

-- panel de control: las verificaciones de las matriculas (commutadors). El boton las nombra por
-- la primera palabra (compatibilidad horaria -> compatibilidad). '' si esta activa
create or replace function str_commutador_actiu(_commutador text) returns text
    language sql stable
    as $$
    select coalesce((select case when c.actiu then '' else 'La verificación de ' || coalesce(c.nom_gui, c.commutador)
                                 || ' está desactivada' end
                     from commutadors c where split_part(c.commutador, ' ', 1) = split_part(_commutador, ' ', 1)), '')
    $$;

-- activa o desactiva la verificacion; desactivarla se notifica al administrador de la base
create or replace function commuta(_commutador text) returns boolean
    language plpgsql
    as $$
declare
    c commutadors;
begin
    update commutadors set actiu = not coalesce(actiu, true)
    where split_part(commutador, ' ', 1) = split_part(_commutador, ' ', 1)
    returning * into c;
    if c.commutador is null then
        raise exception 'No hay ninguna verificación %', _commutador;
    end if;
    if not c.actiu then
        perform send(null, 'Verificación de ' || coalesce(c.nom_gui, c.commutador) || ' desactivada',
                     alias_y_apellido(current_user::text) || ' ha desactivado la verificación de '
                         || coalesce(c.nom_gui, c.commutador) || ' de las matrículas.',
                     '', valor_configuracion('mail_administrador_del_sgbd') || '|para|administrador');
    end if;
    return c.actiu;
end $$;

-- ---------------------------------------------------------------------------------
-- streams de los csv: filas separadas por el segundo separador, valores por el primero
-- ---------------------------------------------------------------------------------

create or replace function filas_stream2d(stream text) returns setof text[]
    language plpgsql stable
    as $$
begin
    return query
    select string_to_array(f, valor_configuracion('primer_separador'))
    from unnest(string_to_array(stream, valor_configuracion('segundo_separador'))) f
    where replace(f, valor_configuracion('primer_separador'), '') <> '';
end $$;

-- fecha de un csv: dd/mm/aaaa o aaaa-mm-dd; null si esta vacia
create or replace function fecha_csv(x text) returns date
    language sql stable
    as $$
    select case when trim(x) ~ '^\d{1,2}/\d{1,2}/\d{4}$' then to_date(trim(x), 'DD/MM/YYYY')
                else nullif(trim(x), '')::date end
    $$;

create or replace function str_check_parejas_fechas_stream2DxC(tit1 text, tit2 text, stream text) returns text
    language plpgsql stable
    as $$
declare
    sep text := valor_configuracion('primer_separador');
    d1 text[] := string_to_array(split_part(stream, '+', 1), sep);
    d2 text[] := string_to_array(split_part(stream, '+', 2), sep);
begin
    for i in 1 .. coalesce(array_length(d1, 1), 0) loop
        begin
            if fecha_csv(d2[i]) < fecha_csv(d1[i]) then
                return 'En la fila ' || i || ' la fecha de ' || tit2 || ' (' || d2[i] || ') es anterior a la de '
                    || tit1 || ' (' || d1[i] || ')';
            end if;
        exception when others then
            return 'En la fila ' || i || ' hay una fecha incorrecta: ' || coalesce(d1[i], '') || ' ' || coalesce(d2[i], '');
        end;
    end loop;
    return '';
end $$;

-- ---------------------------------------------------------------------------------
-- 1. calendario academico
-- ---------------------------------------------------------------------------------

-- el calendario del csv (desde, hasta, actividad) sustituye las actividades desde su primera
-- fecha y alarga el calendario si va mas alla; devuelve cuantas actividades ha guardado
create or replace function set_calendario_academico(stream text) returns integer
    language plpgsql
    as $$
declare
    d0 date;
    r text[];
    n integer := 0;
begin
    select min(fecha_csv(f[1])) into d0 from filas_stream2d(stream) f;
    if d0 is null then
        raise exception 'El calendario no tiene ninguna fecha en la columna desde';
    end if;
    delete from calendario_academico where desde >= d0;
    for r in select * from filas_stream2d(stream) loop
        if coalesce(trim(r[3]), '') = '' then
            raise exception 'Falta la actividad del %', r[1];
        end if;
        insert into calendario_academico (desde, actividad, hasta) values (fecha_csv(r[1]), trim(r[3]), fecha_csv(r[2]));
        n := n + 1;
    end loop;
    if not exists (select 1 from calendario_academico where actividad = 'Inicio clases') then
        raise exception 'El calendario académico no tiene la actividad ''Inicio clases''';
    end if;
    return n;
end $$;

-- el orden de los estados de los cursos (tabla estado): <0 si e1 va antes que e2
create or replace function compara_estados(e1 text, e2 text) returns integer
    language sql stable
    as $$ select (select orden from estado where estado = e1) - (select orden from estado where estado = e2) $$;

-- ---------------------------------------------------------------------------------
-- 2. insumo estudiantil
-- ---------------------------------------------------------------------------------

create or replace function set_insumo_planificacion_semestral(q integer) returns integer
    language sql
    as $$
    delete from planificacion_semestral;
    insert into planificacion_semestral (insumo) values (q) returning insumo;
    $$;

-- ---------------------------------------------------------------------------------
-- 3. oferta academica
-- ---------------------------------------------------------------------------------

-- el curso AAAAGnn/MMMAA de la asignatura del acronimo; sin fechas, las del calendario.
-- Devuelve el codigo, o '' si ya existia
create or replace function add_curso_fechas(_codigo text, desde text, hasta text) returns text
    language plpgsql
    as $$
declare
    asig text;
    ini date := coalesce(fecha_csv(desde), inicio_cursos());
    fin date := coalesce(fecha_csv(hasta), fin_cursos());
begin
    if exists (select 1 from curso where codigo = _codigo) then
        return '';
    end if;
    select asignatura into asig from asignatura where acronimo = substr(_codigo, 1, 4);
    if asig is null then
        raise exception 'No hay ninguna asignatura con el acrónimo %', substr(_codigo, 1, 4);
    end if;
    return alta_curso(_codigo, asig, ini, (fin - ini) / 7 + 1, fin);
end $$;

-- la cedula del docente que se escribe asi (cedula, usuario, mail, alias y apellido o nombre completo)
create or replace function get_profe_string(x text) returns text
    language sql stable
    as $$
    select p.cedula from profesor f join persona p using (cedula)
    where p.cedula = trim(x) or p.usuario = trim(x) or p.mail = lower(trim(x))
       or lower(alias_y_apellido(p.alias, p.apellido1)) = lower(trim(x))
       or lower(nombres_y_apellidos(p.cedula)) = lower(trim(x))
    order by p.cedula
    limit 1
    $$;

-- ---------------------------------------------------------------------------------
-- 4, 5 y 9. personas nuevas (docentes, estudiantes, administrativos) y sus datos adicionales
-- ---------------------------------------------------------------------------------

-- la persona de una fila del csv; su usuario es la parte local del mail. Devuelve la cedula,
-- o '' si ya existia
create or replace function alta_persona(_cedula text, _alias text, _nombre1 text, _nombre2 text, _apellido1 text,
                                        _apellido2 text, _mail text, _celular text, _sexo text, _idioma text,
                                        _nacionalidad text, _nacimiento text, _foto text, _comentarios text,
                                        _alta text, rol text) returns text
    language plpgsql
    as $$
begin
    if exists (select 1 from persona where cedula = _cedula) then
        return '';
    end if;
    insert into persona (cedula, usuario, alias, nombre1, nombre2, apellido1, apellido2, mail, celular, sexo,
                         idioma, nacionalidad, nacimiento, foto, comentarios, alta)
        values (_cedula, nullif(split_part(lower(trim(_mail)), '@', 1), ''), coalesce(_alias, _nombre1), _nombre1,
                nullif(_nombre2, ''), _apellido1, nullif(_apellido2, ''), nullif(lower(trim(_mail)), ''),
                nullif(_celular, ''), coalesce(nullif(_sexo, ''), default_sexo(_nombre1)),
                coalesce(nullif(_idioma, ''), valor_configuracion('default_idioma')),
                coalesce(nullif(_nacionalidad, ''), valor_configuracion('default_nacionalidad')),
                fecha_csv(_nacimiento), _foto, _comentarios, coalesce(fecha_csv(_alta), current_date));
    return _cedula;
end $$;

-- la persona pasa a ser docente y tiene cuenta (grupo profesor, primera clave la dada);
-- devuelve su alias y apellido, o nada si ya era docente
create or replace function add_profesor(_cedula text, _contrato text, _disponibilidad text, _niess text,
                                        _titulo text, _senescyt text, clave text) returns setof text
    language plpgsql
    as $$
declare
    u text := usuario(_cedula);
begin
    if not exists (select 1 from persona where cedula = _cedula) then
        raise exception 'No existe ninguna persona con la cédula %', _cedula;
    end if;
    insert into profesor (cedula, contrato, disponibilidad, niess, titulo, senescyt)
        values (_cedula, coalesce(nullif(_contrato, ''), valor_configuracion('default_contrato')),
                coalesce(nullif(_disponibilidad, ''), valor_configuracion('default_disponibilidad'))::interval,
                nullif(_niess, ''), nullif(_titulo, ''), nullif(_senescyt, ''))
        on conflict (cedula) do nothing;
    if not found then
        return;
    end if;
    if u is not null then
        perform crea_cuenta(u, clave, 'profesor');
    end if;
    return next alias_y_apellido(_cedula);
end $$;

-- la persona pasa a ser estudiante de la carrera, con cuenta (grupo alumno, primera clave su
-- cedula); devuelve su cedula, o '' si ya era estudiante
create or replace function add_alumno(_cedula text, carrera text) returns text
    language plpgsql
    as $$
declare
    u text := usuario(_cedula);
begin
    if not exists (select 1 from persona where cedula = _cedula) then
        raise exception 'No existe ninguna persona con la cédula %', _cedula;
    end if;
    if nullif(carrera, '') is not null and not exists (select 1 from ingenieria where ingenieria = carrera) then
        raise exception 'No existe la carrera %', carrera;
    end if;
    insert into alumno (cedula, ingenieria) values (_cedula, nullif(carrera, '')) on conflict (cedula) do nothing;
    if not found then
        return '';
    end if;
    if u is not null then
        perform crea_cuenta(u, _cedula, 'alumno');
    end if;
    return _cedula;
end $$;

-- los valores de una clave de datos adicionales, uno por cedula; devuelve cuantos se guardan
create or replace function add_datos_overflow_streams(_clave text, stream_cedulas text, stream_valores text)
    returns integer
    language plpgsql
    as $$
declare
    sep text := valor_configuracion('primer_separador');
    cc text[] := string_to_array(stream_cedulas, sep);
    vv text[] := string_to_array(stream_valores, sep);
    n integer := 0;
begin
    for i in 1 .. coalesce(array_length(cc, 1), 0) loop
        continue when coalesce(trim(cc[i]), '') = '' or coalesce(trim(vv[i]), '') = '';
        continue when not exists (select 1 from persona where cedula = cc[i]);
        insert into datos_overflow (cedula, clave, valor) values (cc[i], _clave, trim(vv[i]));
        n := n + 1;
    end loop;
    return n;
end $$;

-- ---------------------------------------------------------------------------------
-- 6. horarios
-- ---------------------------------------------------------------------------------

create or replace function canoniza_nom_aula(x text) returns text
    language sql stable
    as $$ select coalesce((select nombre from aula where lower(nombre) = lower(trim(x)) limit 1), trim(x)) $$;

create or replace function canoniza_nom_campus(x text) returns text
    language sql stable
    as $$ select coalesce((select nombre from campus where lower(nombre) = lower(trim(x)) limit 1), trim(x)) $$;

-- por que no puede haber una clase del curso en el aula con el docente en ese instante ('' si puede)
create or replace function motivo_clase_no_disponible(_curso text, _profesor text, _aula text, _campus text,
                                                      _instante timestamp, _duracion interval) returns text
    language sql stable
    as $$
    select coalesce(
        (select 'El aula ' || _aula || ' ya tiene clase de ' || k.curso || ' el ' || to_char(k.instante, 'DD/MM/YYYY HH24:MI')
         from clase k where k.aula = _aula and k.campus = _campus and k.curso <> _curso
           and (k.instante, k.duracion) overlaps (_instante, _duracion) limit 1),
        (select alias_y_apellido(_profesor) || ' ya da clase de ' || k.curso || ' el ' || to_char(k.instante, 'DD/MM/YYYY HH24:MI')
         from clase k where k.profesor = _profesor and k.curso <> _curso
           and (k.instante, k.duracion) overlaps (_instante, _duracion) limit 1),
        '')
    $$;

-- los instantes de la clase semanal: el dia de la semana de cada semana laborable del curso
create or replace function instantes_clase_semanal(_curso text, dia text, hi interval)
    returns table (instante timestamp)
    language plpgsql stable
    as $$
begin
    return query
    select d + hi from curso c,
        generate_series(c.inicio::timestamp, c.fin::timestamp, interval '1 day') d
    where c.codigo = _curso
      and extract(isodow from d) = (select orden from dia_semana where dia_semana = lower(trim(dia)))
      and es_laborable(d::date)
    order by 1;
end $$;

create or replace function str_add_clase_semanal(_curso text, _profesor text, _aula text, _campus text, dia text,
                                                 hora_inicial text, hora_final text, tipo text) returns text
    language plpgsql stable
    as $$
declare
    campus text := coalesce(nullif(_campus, ''), valor_configuracion('default_campus'));
    m text;
    t timestamp;
begin
    if not exists (select 1 from curso where codigo = _curso) then
        return 'El curso ' || _curso || ' no existe';
    end if;
    if not exists (select 1 from dia_semana where dia_semana = lower(trim(dia))) then
        return 'Día de la semana desconocido: ' || coalesce(dia, '');
    end if;
    if hora_final::interval <= hora_inicial::interval then
        return 'La hora final (' || hora_final || ') no es posterior a la inicial (' || hora_inicial || ')';
    end if;
    for t in select * from instantes_clase_semanal(_curso, dia, hora_inicial::interval) loop
        m := motivo_clase_no_disponible(_curso, _profesor, canoniza_nom_aula(_aula), campus, t,
                                        hora_final::interval - hora_inicial::interval);
        if m <> '' then
            return m;
        end if;
    end loop;
    return '';
end $$;

-- crea las clases semanales del curso; devuelve los motivos de las que no se han podido crear
create or replace function add_clase_semanal(_curso text, _profesor text, _aula text, _campus text, dia text,
                                             hi interval, hf interval, tipo text) returns table (_motivo text)
    language plpgsql
    as $$
declare
    campus text := coalesce(nullif(_campus, ''), valor_configuracion('default_campus'));
    aula text := canoniza_nom_aula(_aula);
    t timestamp;
    m text;
begin
    for t in select * from instantes_clase_semanal(_curso, dia, hi) loop
        continue when exists (select 1 from clase k where k.curso = _curso and k.instante = t);
        m := motivo_clase_no_disponible(_curso, _profesor, aula, campus, t, hf - hi);
        if m <> '' then
            _motivo := m;
            return next;
            continue;
        end if;
        insert into clase (curso, sesion, instante, duracion, profesor, campus, aula, teoria_o_practica)
            values (_curso, 0, t, hf - hi, _profesor, campus, aula,
                    case when lower(tipo) like 'pr%' then 'práctica' else 'teoría' end);
    end loop;
end $$;

-- clases de cursos distintos que coinciden en aula o en docente
create or replace function incompatibilidades_horarios()
    returns table (curso text, otro_curso text, instante text, motivo text)
    language sql stable
    as $$
    select a.curso, b.curso, to_char(a.instante, 'DD/MM/YYYY HH24:MI'),
           case when a.aula = b.aula and a.campus = b.campus then 'aula ' || a.aula
                else 'docente ' || alias_y_apellido(a.profesor) end
    from curclases a join curclases b on a.curso < b.curso
        and (a.instante, a.duracion) overlaps (b.instante, b.duracion)
        and ((a.aula = b.aula and a.campus = b.campus) or a.profesor = b.profesor)
    order by a.instante, 1, 2
    $$;

-- ---------------------------------------------------------------------------------
-- 8. tramites en bloque: los cursos que aun no han empezado y no han hecho el tramite
-- (la lista de participantes, despues de la planificacion)
-- ---------------------------------------------------------------------------------

create or replace function cursos_a_tramitar_planificacion() returns table (_curso text)
    language sql stable
    as $$
    select c.codigo from curcursos c
    where compara_estados(c.estado, 'empezado') < 0
      and not exists (select 1 from genera g where g.curso = c.codigo and g.tramite = 'PLA' and g.hecho is not null)
    order by 1
    $$;

create or replace function cursos_a_tramitar_poblacion() returns table (_curso text)
    language sql stable
    as $$
    select c.codigo from curcursos c
    where compara_estados(c.estado, 'empezado') < 0
      and exists (select 1 from genera g where g.curso = c.codigo and g.tramite = 'PLA' and g.hecho is not null)
      and not exists (select 1 from genera g where g.curso = c.codigo and g.tramite = 'POB' and g.hecho is not null)
    order by 1
    $$;

-- ---------------------------------------------------------------------------------
-- exportaciones csv: TABLAS da todas las tablas de public; los demas botones, las de query_gui
-- ---------------------------------------------------------------------------------

create or replace function taula_query_gui(_boto text) returns table (gui text, query text)
    language sql stable
    as $$
    select q.gui, q.query from query_gui q where q.boto = _boto
    union all
    select t.tablename, 'select * from ' || quote_ident(t.tablename)
    from pg_tables t where t.schemaname = 'public' and _boto = 'TABLAS'
    order by 1
    $$;

-- ---------------------------------------------------------------------------------
-- plantillas csv: lo que ya hay en la base, en las columnas de cada plantilla
-- ---------------------------------------------------------------------------------

create or replace function csv_calendario() returns table (desde text, hasta text, actividad text)
    language sql stable
    as $$
    select to_char(c.desde, 'DD/MM/YYYY'), coalesce(to_char(c.hasta, 'DD/MM/YYYY'), ''), c.actividad
    from calendario_academico c order by c.desde, c.hasta nulls first
    $$;

create or replace function csv_cursos() returns table (curso text, desde text, hasta text, profesor text)
    language sql stable
    as $$
    select c.codigo, to_char(c.inicio, 'DD/MM/YYYY'), to_char(c.fin, 'DD/MM/YYYY'), coalesce(i.profesor, '')
    from curcursos c left join imparte i on i.curso = c.codigo
    order by 1, 4
    $$;

create or replace function csv_docentes()
    returns table (docente text, nombre1 text, nombre2 text, apellido1 text, apellido2 text, mail text, celular text,
                   sexo text, idioma text, nacionalidad text, nacimiento text, contrato text, niess text, titulo text,
                   senescyt text, tipo_de_sangre text)
    language sql stable
    as $$
    select p.cedula, p.nombre1, coalesce(p.nombre2, ''), p.apellido1, coalesce(p.apellido2, ''), coalesce(p.mail, ''),
           coalesce(p.celular, ''), coalesce(p.sexo, ''), coalesce(p.idioma, ''), coalesce(p.nacionalidad, ''),
           coalesce(to_char(p.nacimiento, 'DD/MM/YYYY'), ''), coalesce(f.contrato, ''), coalesce(f.niess, ''),
           coalesce(f.titulo, ''), coalesce(f.senescyt, ''),
           coalesce((select d.valor from datos_overflow d where d.cedula = p.cedula and d.clave = 'Tipo de Sangre'), '')
    from profesor f join persona p using (cedula)
    where p.baja is null
    order by p.apellido1, p.nombre1
    $$;

create or replace function csv_estudiantes()
    returns table (estudiante text, nombre1 text, nombre2 text, apellido1 text, apellido2 text, mail text, celular text,
                   sexo text, idioma text, nacionalidad text, nacimiento text, carrera text, tipo_de_sangre text)
    language sql stable
    as $$
    select p.cedula, p.nombre1, coalesce(p.nombre2, ''), p.apellido1, coalesce(p.apellido2, ''), coalesce(p.mail, ''),
           coalesce(p.celular, ''), coalesce(p.sexo, ''), coalesce(p.idioma, ''), coalesce(p.nacionalidad, ''),
           coalesce(to_char(p.nacimiento, 'DD/MM/YYYY'), ''), coalesce(a.ingenieria, ''),
           coalesce((select d.valor from datos_overflow d where d.cedula = p.cedula and d.clave = 'Tipo de Sangre'), '')
    from alumno a join persona p using (cedula)
    where a.baja is null and p.baja is null
    order by p.apellido1, p.nombre1
    $$;

create or replace function csv_horarios()
    returns table (curso text, profesor text, aula text, campus text, dia text, hora_inicial text, hora_final text,
                   teoria_o_practica text)
    language plpgsql stable
    as $$
begin
    return query
    select distinct k.curso, coalesce(k.profesor, ''), k.aula, k.campus, dia_de_la_semana(k.instante),
           to_char(k.instante, 'HH24:MI'), to_char(k.instante + k.duracion, 'HH24:MI'), coalesce(k.teoria_o_practica, '')
    from curclases k
    order by 1, 5, 6;
end $$;

create or replace function csv_matriculas() returns table (estudiante text, curso text, vez text)
    language sql stable
    as $$
    select m.alumno, m.curso, m.vez::text from vista_matriculas_activas m order by 2, 1
    $$;

create or replace function csv_administrativos()
    returns table (administrativo text, nombre1 text, nombre2 text, apellido1 text, apellido2 text, mail text,
                   celular text, sexo text, idioma text, nacionalidad text, nacimiento text)
    language sql stable
    as $$
    select p.cedula, p.nombre1, coalesce(p.nombre2, ''), p.apellido1, coalesce(p.apellido2, ''), coalesce(p.mail, ''),
           coalesce(p.celular, ''), coalesce(p.sexo, ''), coalesce(p.idioma, ''), coalesce(p.nacionalidad, ''),
           coalesce(to_char(p.nacimiento, 'DD/MM/YYYY'), '')
    from cargos.administrativos a join persona p using (cedula)
    order by p.apellido1, p.nombre1
    $$;
