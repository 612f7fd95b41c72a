-- lannolia: funciones del servidor que corren antes de que se muestre la ventana principal
-- (arranque, login, sesion, ajustes, permisos, areas del usuario) y el registro de correos.
-- Las que usa anonim_deamon antes del login y tocan tablas que no puede leer son security definer.

-- tablas de apoyo de estas funciones (settings y accesos_fallidos estan en 1_tablas.sql)
create table dia_ultima_ejecucion (
    usuario text primary key,
    dia date
);

create table settings_por_defecto (
    opcion text primary key,
    valor text
);

create table mails (
    id serial primary key,
    emisor text,
    subject text,
    body text,
    usuario text default current_user,
    instante timestamp default localtimestamp,
    enviado timestamp
);

create table mails_receptores (
    mail_id integer references mails on delete cascade,
    mail text,
    lista text,
    nombre_contacto text
);

create table mails_adjuntos (
    mail_id integer references mails on delete cascade,
    nombre text,
    remoto text
);

-- ---------------------------------------------------------------------------------
-- reloj
-- ---------------------------------------------------------------------------------

-- instante del servidor (la aplicacion lo lee por posiciones: yyyy-mm-dd hh:mm:ss.ffffff)
create or replace function ts_current_timestamp() returns timestamp
    language sql stable
    as $$ select localtimestamp $$;

-- '' si el reloj del cliente va con el del servidor (el cliente manda hh:mm:00)
create or replace function sincronitza(cliente timestamp) returns text
    language plpgsql stable
    as $$
declare
    ara timestamp := ts_current_timestamp();
begin
    if abs(extract(epoch from ara - cliente)) <= 300 then
        return '';
    end if;
    return 'Su computadora marca ' || to_char(cliente, 'DD/MM/YYYY HH24:MI')
        || ' y el servidor ' || to_char(ara, 'DD/MM/YYYY HH24:MI');
end $$;

-- ---------------------------------------------------------------------------------
-- periodo academico (del calendario academico)
-- ---------------------------------------------------------------------------------

-- 'oct26': mes abreviado en castellano y dos cifras del año
create or replace function mmmaa(d date) returns text
    language sql immutable
    as $$ select (array['ene','feb','mar','abr','may','jun','jul','ago','sep','oct','nov','dic'])[extract(month from d)]
                 || to_char(d, 'YY') $$;

create or replace function datos_periodo()
    returns table (periodo_academico text, primer_dia_periodo_academico date, ultimo_dia_periodo_academico date,
                   ultimo_dia_calendario date, inicio_cursos date, fin_cursos date)
    language plpgsql stable security definer set search_path = public
    as $$
declare
    primero date; ultimo date; ultimo_cal date; ini date; fin date;
begin
    select min(desde), max(coalesce(hasta, desde)) into primero, ultimo_cal from calendario_academico;
    if primero is null then
        raise exception 'No hay calendario académico';
    end if;
    select desde into ini from calendario_academico where actividad = 'Inicio clases' order by desde limit 1;
    if ini is null then
        raise exception 'El calendario académico no tiene la actividad ''Inicio clases''';
    end if;
    select coalesce(hasta, desde) into fin from calendario_academico where actividad = 'Fin clases' and desde >= ini order by desde limit 1;
    primero := coalesce((select min(desde) from calendario_academico where actividad = 'Inicio periodo académico'), primero);
    ultimo := coalesce((select max(coalesce(hasta, desde)) from calendario_academico
                        where actividad = 'Fin periodo académico'), ultimo_cal);
    return query select mmmaa(ini), primero, ultimo, ultimo_cal, ini, coalesce(fin, ultimo);
end $$;

create or replace function periodo_academico_actual() returns text
    language sql stable
    as $$ select periodo_academico from datos_periodo() $$;

create or replace function inicio_cursos() returns date
    language sql stable
    as $$ select inicio_cursos from datos_periodo() $$;

create or replace function fin_cursos() returns date
    language sql stable
    as $$ select fin_cursos from datos_periodo() $$;

-- ---------------------------------------------------------------------------------
-- configuracion, personas y usuarios
-- ---------------------------------------------------------------------------------

create or replace function valor_configuracion(_opcion text) returns text
    language sql stable
    as $$ select valor from configuracion where opcion = _opcion $$;

create or replace function usuario(_cedula text) returns text
    language sql stable
    as $$ select usuario from persona where cedula = _cedula $$;

-- cedula a partir del nombre de usuario o del mail
create or replace function cedula(x text) returns text
    language sql stable
    as $$ select cedula from persona where usuario = x or mail = x limit 1 $$;

-- ---------------------------------------------------------------------------------
-- login: accesos fallidos, recordatorio de clave, inicio de sesion
-- ---------------------------------------------------------------------------------

-- apunta un acceso fallido y devuelve los de la ultima hora (init_sesion_usuario los borra);
-- pasado maximo_accesos_fallidos, la clave de la cuenta caduca: queda bloqueada hasta que
-- envia_mail_recordant_clave le da una nueva
create or replace function registra_acceso_fallido(_usuario text, _mac text) returns integer
    language plpgsql security definer set search_path = public
    as $$
declare
    n integer;
begin
    insert into accesos_fallidos (usuario, mac) values (_usuario, _mac);
    n := (select count(*) from accesos_fallidos
          where usuario = _usuario and instante > localtimestamp - interval '1 hour');
    if n > valor_configuracion('maximo_accesos_fallidos')::integer
       and exists (select 1 from persona p join pg_roles r on r.rolname = p.usuario where p.usuario = _usuario) then
        execute format('alter role %I valid until %L', _usuario, '-infinity');
    end if;
    return n;
end $$;

-- registra un correo: devuelve, por cada adjunto, el nombre remoto donde el cliente lo sube.
-- adjuntos: nombres separados por el primer separador;
-- receptores: filas 'mail|lista|nombre_contacto' separadas por el segundo separador.
create or replace function send(emisor text, subject text, body text, adjuntos text, receptores text)
    returns setof text
    language plpgsql
    as $$
declare
    sep1 text := valor_configuracion('primer_separador');
    sep2 text := valor_configuracion('segundo_separador');
    id_mail integer;
    r text;
    a text;
begin
    insert into mails (emisor, subject, body)
        values (coalesce(emisor, (select mail from persona where usuario = current_user),
                         valor_configuracion('mail_emisor_correo_corporativo')), subject, body)
        returning id into id_mail;
    foreach r in array string_to_array(coalesce(receptores, ''), sep2) loop
        continue when r = '';
        insert into mails_receptores values (id_mail, split_part(r, '|', 1), split_part(r, '|', 2), split_part(r, '|', 3));
    end loop;
    foreach a in array string_to_array(coalesce(adjuntos, ''), sep1) loop
        continue when a = '';
        insert into mails_adjuntos values (id_mail, a, '/mails/' || id_mail || '/' || a);
        return next '/mails/' || id_mail || '/' || a;
    end loop;
end $$;

-- la clave no se puede leer: se pone una nueva y se registra el correo que la comunica
create or replace function envia_mail_recordant_clave(_mail text) returns text
    language plpgsql security definer set search_path = public
    as $$
declare
    p persona;
    clave text := substr(md5(random()::text || clock_timestamp()::text), 1, 10);
begin
    select * into p from persona where mail = lower(trim(_mail)) or usuario = lower(trim(_mail));
    if p.usuario is null or not exists (select 1 from pg_roles where rolname = p.usuario) then
        return '';
    end if;
    execute format('alter role %I password %L valid until %L', p.usuario, clave, 'infinity');
    delete from accesos_fallidos where usuario = p.usuario;
    perform send(valor_configuracion('mail_emisor_correo_corporativo'),
                 'LANNOLIA: su nueva clave',
                 'Estimad' || case when p.sexo = 'mujer' then 'a ' else 'o ' end || p.alias || ':<CR><CR>'
                     || 'Su usuario es ' || p.usuario || ' y su nueva clave es ' || clave || '<CR><CR>'
                     || 'Puede cambiarla en Opciones.',
                 '',
                 p.mail || '|para|' || alias_y_apellido(p.alias, p.apellido1));
    return p.mail;
end $$;

-- inicio de sesion del usuario actual: avisos, dia de la ultima ejecucion, separadores de
-- streams y nota minima de aprobado
create or replace function init_sesion_usuario(clave text)
    returns table (msg text, due date, seps text, primer_separador text, segundo_separador text, vnma integer)
    language plpgsql
    as $$
declare
    anterior date;
    sep1 text := valor_configuracion('primer_separador');
    sep2 text := valor_configuracion('segundo_separador');
begin
    delete from accesos_fallidos where usuario = current_user;
    select dia into anterior from dia_ultima_ejecucion where usuario = current_user;
    insert into dia_ultima_ejecucion values (current_user, current_date)
        on conflict (usuario) do update set dia = excluded.dia;
    return query select
        case when length(clave) < 8 or lower(clave) = lower(current_user::text)
             then 'Su clave es poco segura: cámbiela en Opciones, por favor.' else '' end,
        coalesce(anterior, current_date),
        sep1 || sep2, sep1, sep2,
        valor_configuracion('valor_nota_minima_aprobado')::integer;
end $$;

-- ---------------------------------------------------------------------------------
-- derechos y permisos
-- ---------------------------------------------------------------------------------

create or replace function cargos.derechos_usuario()
    returns table (categoria text, unidad text, accion text)
    language sql stable
    as $$
    select d.categoria, d.unidad, d.accion
    from cargos.ocupante o
    join cargos.derecho d on d.categoria = o.categoria and d.unidad = o.unidad
    where o.usuario = current_user
    order by 3
    $$;

-- el superuser lo puede todo; los demas, lo que den sus cargos
create or replace function puedo(_accion text) returns boolean
    language sql stable
    as $$
    select coalesce(rol_usuari(current_user) like '%superuser%', false)
        or exists (select 1 from cargos.derechos_usuario() d where d.accion = _accion)
    $$;

-- ---------------------------------------------------------------------------------
-- ajustes por usuario: los del usuario (la fuente, la de usuario.font que guarda Opciones) y,
-- para lo que no tenga, los de por defecto
-- ---------------------------------------------------------------------------------

create or replace function get_taula_settings(_usuario text)
    returns table (opcion text, valor text)
    language sql stable
    as $$
    with propios as (
        select s.opcion, s.valor from settings s where s.usuario = _usuario
        union all
        select 'font', u.font from usuario u where u.nombre = _usuario and u.font is not null)
    select * from propios
    union all
    select d.opcion, d.valor from settings_por_defecto d
    where d.opcion not in (select opcion from propios)
    order by 1
    $$;

create or replace function get_setting(_opcion text, _usuario text) returns text
    language sql stable
    as $$ select valor from get_taula_settings(_usuario) where opcion = _opcion $$;

create or replace function get_boolean_setting(_opcion text, _usuario text) returns boolean
    language sql stable
    as $$ select coalesce(lower(get_setting(_opcion, _usuario)) ~ '^(s|on$|t$|true$)', false) $$;

create or replace function set_setting(_opcion text, _valor text, _usuario text) returns text
    language sql
    as $$
    insert into settings (usuario, opcion, valor) values (_usuario, _opcion, _valor)
        on conflict (usuario, opcion) do update set valor = excluded.valor
    returning valor
    $$;

create or replace function set_setting(_opcion text, _valor text) returns text
    language sql
    as $$ select set_setting(_opcion, _valor, current_user::text) $$;

-- ---------------------------------------------------------------------------------
-- la clase de ahora en el aula de este ordenador (por su MAC)
-- ---------------------------------------------------------------------------------

create or replace function canoniza_mac(mac text) returns text
    language sql immutable
    as $$ select upper(regexp_replace(mac, '[^0-9A-Fa-f]', '', 'g')) $$;

create or replace function clase_ara_i_aqui(mac text, ara timestamp)
    returns table (started timestamp, profesor text, curso text, sesion integer, campus text, aula text,
                   instante timestamp, duracion interval, teoria_o_practica text, stopped timestamp,
                   checked boolean, participantes integer)
    language sql stable security definer set search_path = public
    as $$
    select c.started, c.profesor, c.curso, c.sesion, c.campus, c.aula,
           c.instante, c.duracion, c.teoria_o_practica, c.stopped, c.checked, c.participantes
    from clase c
    join aula a on a.campus = c.campus and a.nombre = c.aula
    where canoniza_mac(a.mac_address) = canoniza_mac(mac)
      and ara between c.instante - interval '15 minutes' and c.instante + c.duracion
      and c.stopped is null
    order by c.instante
    limit 1
    $$;

-- si quien da la clase de ahora no es docente del curso, los docentes a quienes sustituye
create or replace function profesor_sustituit_ara_i_aqui(mac text, ara timestamp) returns text
    language sql stable security definer set search_path = public
    as $$
    select coalesce(string_agg(alias_y_apellido(i.profesor), ', '), '')
    from clase_ara_i_aqui(mac, ara) c
    join imparte i on i.curso = c.curso
    where not exists (select 1 from imparte j where j.curso = c.curso and j.profesor = c.profesor)
    $$;

-- ---------------------------------------------------------------------------------
-- areas de la ventana principal (una pestaña por area)
-- ---------------------------------------------------------------------------------

create or replace function areas_de(areas text[])
    returns table (area text, representante text, descripcion text, description text,
                   alias_y_apellido text, color bigint, laboratorio text)
    language sql stable
    as $$
    select a.area, a.representante, a.descripcion, a.description,
           alias_y_apellido(a.representante), a.color, a.laboratorio
    from area a
    where a.area = any (areas)
    order by a.area
    $$;

create or replace function areas_superuser()
    returns table (area text, representante text, descripcion text, description text,
                   alias_y_apellido text, color bigint, laboratorio text)
    language sql stable
    as $$ select * from areas_de(array(select area from area)) $$;

-- las del docente y las de las asignaturas que imparte
create or replace function areas_usuario_profesor()
    returns table (area text, representante text, descripcion text, description text,
                   alias_y_apellido text, color bigint, laboratorio text)
    language sql stable
    as $$
    select * from areas_de(array(
        select t.area from pot t where t.profesor = cedula(current_user)
        union
        select a.area from imparte i
        join curcursos c on c.codigo = i.curso
        join asignatura a on a.asignatura = c.asignatura
        where i.profesor = cedula(current_user)))
    $$;

-- las de las asignaturas en que esta matriculado
create or replace function areas_usuario_alumno()
    returns table (area text, representante text, descripcion text, description text,
                   alias_y_apellido text, color bigint, laboratorio text)
    language sql stable
    as $$
    select * from areas_de(array(
        select a.area from vista_matriculas_activas m
        join curso c on c.codigo = m.curso
        join asignatura a on a.asignatura = c.asignatura
        where m.alumno = cedula(current_user)))
    $$;

-- docentes de un area
create or replace function profesores_area(_area text) returns table (_cedula text)
    language sql stable
    as $$ select profesor from pot where area = _area order by alias_y_apellido(profesor) $$;

create or replace function nombre_aula(nombre text, campus text) returns text
    language sql stable
    as $$
    select case when campus = valor_configuracion('default_campus') then nombre
                else nombre || ' (' || campus || ')' end
    $$;

-- ---------------------------------------------------------------------------------
-- privilegios de anonim_deamon (antes del login): leer configuracion y persona y, en hora de
-- clase en el aula (Biometric.cal_login_biometric), lo que lee y escribe: el ajuste del docente,
-- el aula, el curso y el docente de la clase, los docentes del area, quien la da por "SOS"
-- y el correo del error interno que registra send
-- ---------------------------------------------------------------------------------
grant select on configuracion, persona to anonim_deamon;
grant select on settings, settings_por_defecto, usuario, aula, cursos_total, ingenieria, area, profesor, pot to anonim_deamon;
grant select (curso, sesion), update (profesor) on clase to anonim_deamon;
grant insert on mails, mails_receptores, mails_adjuntos to anonim_deamon;
grant select (id) on mails to anonim_deamon;
grant usage on sequence mails_id_seq to anonim_deamon;
