-- lannolia: personal, personas, cuentas de usuario, historiales clinicos y correo
-- (gestion/persona, gestion/usuario, lannolia/mail).
-- Las funciones que crean, cambian o borran roles son security definer (como
-- envia_mail_recordant_clave) y solo las pueden ejecutar administrativo y superuser.

-- la cuenta de usuario se firma con un nombre de contacto (Usuario.java lo lee y lo escribe)
alter table persona add column if not exists nombre_contacto text;

create schema if not exists historiales_clinicos;

create table if not exists historiales_clinicos.visita (
    especialidad text,
    paciente text references persona on update cascade on delete cascade,
    instante timestamp default date_trunc('minute', localtimestamp),
    visita text,
    indicaciones text,
    medico text references persona on update cascade on delete set null,
    primary key (especialidad, paciente, instante)
);

-- odontograma de una visita (gestion/persona/historial_clinico/dientes.java)
create table if not exists dientes (
    paciente text references persona on update cascade on delete cascade,
    instante timestamp,
    diente integer,
    estado_diente integer references estados_diente,
    primary key (paciente, instante, diente)
);

-- ---------------------------------------------------------------------------------
-- personas: validacion y valores por defecto de los diálogos de alta (static_alta)
-- ---------------------------------------------------------------------------------

-- '' si es una cédula o un pasaporte (como lib_2.es_cedula_o_pasaporte: 5 a 20 letras o cifras,
-- alguna cifra)
create or replace function str_es_cedula_o_pasaporte(x text) returns text
    language sql immutable
    as $$
    select case when x ~ '^[A-Za-z0-9]{5,20}$' and x ~ '[0-9]' then ''
                else 'El valor ' || x || ' no es una cédula ni un pasaporte' end
    $$;

-- quien es y que es en la universidad la persona de esa cédula ('' si no existe)
create or replace function qui_coma_que(_cedula text) returns text
    language sql stable
    as $$
    select coalesce((
        select alias_y_apellido(p.alias, p.apellido1) || coalesce(', ' || nullif(concat_ws(' y ',
                   case when rol_usuari(p.usuario) like '%administrativo%' then 'administrativo' end,
                   case when exists (select 1 from profesor f where f.cedula = p.cedula) then 'docente' end,
                   case when exists (select 1 from alumno a where a.cedula = p.cedula) then 'estudiante' end), ''), '')
        from persona p where p.cedula = _cedula), '')
    $$;

create or replace function es_nombre(x text) returns boolean
    language sql immutable
    as $$ select trim(x) ~ '^[[:alpha:]]+([ ''-][[:alpha:]]+)*$' $$;

create or replace function canoniza_nombre(x text) returns text
    language sql immutable
    as $$ select initcap(regexp_replace(trim(x), '\s+', ' ', 'g')) $$;

-- el sexo, el idioma y la nacionalidad mas frecuentes de quienes se llaman asi
create or replace function default_sexo(nombre1 text) returns text
    language sql stable
    as $$
    select sexo from (select p.sexo from persona p where p.nombre1 = default_sexo.nombre1
                      union all
                      select r.sexo from preinscrito r where r.nombre1 = default_sexo.nombre1) t
    where sexo is not null group by sexo order by count(*) desc limit 1
    $$;

-- el sexo por el nombre, o por el segundo nombre (NuevoPreinscrito)
create or replace function obten_sexo(nombre1 text, nombre2 text) returns text
    language sql stable
    as $$ select coalesce(default_sexo(nombre1), default_sexo(nombre2)) $$;

create or replace function default_idioma(nombre1 text) returns text
    language sql stable
    as $$
    select coalesce((select p.idioma from persona p where p.nombre1 = default_idioma.nombre1 and p.idioma is not null
                     group by p.idioma order by count(*) desc limit 1), valor_configuracion('default_idioma'))
    $$;

create or replace function default_nacionalidad(nombre1 text) returns text
    language sql stable
    as $$
    select coalesce((select p.nacionalidad from persona p
                     where p.nombre1 = default_nacionalidad.nombre1 and p.nacionalidad is not null
                     group by p.nacionalidad order by count(*) desc limit 1), valor_configuracion('default_nacionalidad'))
    $$;

create or replace function dominio_institucional() returns text
    language sql stable
    as $$ select split_part(valor_configuracion('mail_emisor_correo_corporativo'), '@', 2) $$;

create or replace function es_mail_institucional(x text) returns boolean
    language sql stable
    as $$ select lower(trim(x)) ~ ('^[a-z0-9._-]+@' || replace(dominio_institucional(), '.', '\.') || '$') $$;

create or replace function canoniza_mail(x text) returns text
    language sql immutable
    as $$ select lower(trim(x)) $$;

-- nombre.apellido@dominio, y si ya existe con las iniciales del segundo nombre y apellido
create or replace function default_mail(n1 text, n2 text, a1 text, a2 text) returns text
    language plpgsql stable
    as $$
declare
    base text := translate(lower(split_part(trim(n1), ' ', 1) || '.' || replace(trim(a1), ' ', '')),
                           'áéíóúüñç''', 'aeiouunc');
    candidato text;
begin
    foreach candidato in array array[base,
            base || translate(lower(left(coalesce(a2, ''), 1)), 'áéíóúüñ', 'aeiouun'),
            translate(lower(split_part(trim(n1), ' ', 1) || left(coalesce(n2, ''), 1) || '.' || replace(trim(a1), ' ', '')
                            || left(coalesce(a2, ''), 1)), 'áéíóúüñç''', 'aeiouunc')] loop
        candidato := candidato || '@' || dominio_institucional();
        if not exists (select 1 from persona where mail = candidato) then
            return candidato;
        end if;
    end loop;
    return null;
end $$;

-- quien usa ese mail ('' si nadie)
create or replace function info_del_mail(_mail text) returns text
    language sql stable
    as $$
    select coalesce((select 'El mail ' || _mail || ' es de ' || alias_y_apellido(alias, apellido1)
                     from persona where mail = lower(_mail)), '')
    $$;

-- el mail y el nombre de un usuario, o de una unidad (send_dlg.enviar_desde)
create or replace function mail(x text) returns text
    language sql stable
    as $$
    select coalesce((select p.mail from persona p where p.usuario = x),
                    (select u.mail from cargos.unidad u where u.unidad = x))
    $$;

create or replace function nombre_y_apellido(x text) returns text
    language sql stable
    as $$
    select coalesce((select nombres_y_apellidos(p.cedula) from persona p where p.usuario = x),
                    (select u.nombre from cargos.unidad u where u.unidad = x))
    $$;

create or replace function estimado_alias(_cedula text) returns text
    language sql stable
    as $$
    select case when sexo = 'mujer' then 'Estimada ' else 'Estimado ' end || alias || ':'
    from persona where cedula = _cedula
    $$;

-- nombres de archivo que se pueden guardar en el servidor: el mismo nombre, o '' si no
create or replace function vuit_bits_coneguts(x text) returns text
    language sql immutable
    as $$ select case when x ~ '^[ -~áéíóúüñçÁÉÍÓÚÜÑÇ]*$' then x else '' end $$;

-- ---------------------------------------------------------------------------------
-- personal administrativo y cuentas de usuario
-- ---------------------------------------------------------------------------------

create or replace function es_administrativo(_cedula text) returns boolean
    language sql stable
    as $$ select coalesce((select rol_usuari(usuario) like '%administrativo%' from persona where cedula = _cedula), false) $$;

-- lo que es en la universidad una persona del personal, para quien no puede ver su ficha
-- (AdministrativoDlg): su primer cargo, o administrativo si no tiene
create or replace function digues_algo(_cedula text) returns text
    language sql stable
    as $$
    select coalesce((select case when p.sexo = 'mujer' then coalesce(k.femenino, o.categoria) else o.categoria end
                            || ' de ' || u.nombre
                     from cargos.ocupante o
                     join cargos.unidad u on u.unidad = o.unidad
                     left join cargos.categoria k on k.categoria = o.categoria
                     where o.usuario = p.usuario
                     order by o.categoria, o.unidad
                     limit 1),
                    case when p.sexo = 'mujer' then 'administrativa' else 'administrativo' end)
    from persona p where p.cedula = _cedula
    $$;

-- el personal: los miembros del grupo administrativo, con su primer cargo si lo tienen
-- (mismas columnas que en 1_tablas.sql)
create or replace view cargos.administrativos as
    select p.cedula,
           alias_y_apellido(p.alias, p.apellido1) as nombre,
           k.categoria || ' de ' || k.nombre as cargo,
           p.mail,
           concat_ws(' ', p.nombre1, p.nombre2) as nombres
    from persona p
    left join lateral (
        select o.categoria, u.nombre from cargos.ocupante o join cargos.unidad u on u.unidad = o.unidad
        where o.usuario = p.usuario order by o.categoria, o.unidad limit 1) k on true
    where p.baja is null and rol_usuari(p.usuario) like '%administrativo%';

-- crea (si no existe) la cuenta del rol con esa clave y la hace miembro del grupo
create or replace function crea_cuenta(_usuario text, clave text, grupo text) returns void
    language plpgsql security definer set search_path = public
    as $$
begin
    if not exists (select 1 from pg_roles where rolname = _usuario) then
        execute format('create role %I login password %L', _usuario, clave);
    end if;
    execute format('grant %I to %I', grupo, _usuario);
    insert into usuario (nombre) values (_usuario) on conflict do nothing;
end $$;

-- hace administrativo a una persona: su cuenta es la parte local de su mail y su primera
-- clave su cédula; devuelve su alias y apellido
create or replace function alta_administrativo(_cedula text) returns text
    language plpgsql security definer set search_path = public
    as $$
declare
    p persona;
begin
    select * into p from persona where cedula = _cedula;
    if p.cedula is null then
        raise exception 'No existe ninguna persona con la cédula %', _cedula;
    end if;
    if p.usuario is null then
        p.usuario := split_part(p.mail, '@', 1);
        update persona set usuario = p.usuario where cedula = _cedula;
    end if;
    perform crea_cuenta(p.usuario, p.cedula, 'administrativo');
    return alias_y_apellido(p.alias, p.apellido1);
end $$;

-- nueva cuenta de usuario (NuevoUsuario): la persona se crea si no existe; se le manda
-- un correo con su usuario y su clave
create or replace function alta_usuario(nombre text, _cedula text, _sexo text, _mail text, _nombre_contacto text,
                                        _celular text, _idioma text, _alta date, rol text, clave text) returns text
    language plpgsql security definer set search_path = public
    as $$
begin
    if exists (select 1 from pg_roles where rolname = nombre) then
        raise exception 'Ya existe la cuenta de usuario %', nombre;
    end if;
    insert into persona (cedula, usuario, alias, nombre1, apellido1, sexo, mail, nombre_contacto, celular, idioma, alta)
        values (_cedula, nombre, split_part(_nombre_contacto, ' ', 1), split_part(_nombre_contacto, ' ', 1),
                nullif(substr(_nombre_contacto, length(split_part(_nombre_contacto, ' ', 1)) + 2), ''),
                _sexo, _mail, _nombre_contacto, _celular, _idioma, coalesce(_alta, current_date))
        on conflict (cedula) do update set usuario = excluded.usuario, sexo = excluded.sexo, mail = excluded.mail,
            nombre_contacto = excluded.nombre_contacto, celular = excluded.celular, idioma = excluded.idioma;
    perform crea_cuenta(nombre, clave, rol);
    perform send(valor_configuracion('mail_emisor_correo_corporativo'),
                 'LANNOLIA: su cuenta de usuario',
                 estimado_alias(_cedula) || '<CR><CR>Su usuario es ' || nombre || ' y su clave es ' || clave
                     || '<CR><CR>Puede cambiarla en Opciones.',
                 '',
                 _mail || '|para|' || _nombre_contacto);
    return nombre;
end $$;

-- cierra la cuenta: fuera de sus cargos, la persona se queda sin usuario y el rol se borra
create or replace function baja_usuario(nombre text) returns text
    language plpgsql security definer set search_path = public
    as $$
begin
    delete from cargos.ocupante where usuario = nombre;
    update persona set usuario = null where usuario = nombre;
    delete from usuario where usuario.nombre = baja_usuario.nombre;
    delete from settings where usuario = nombre;
    execute format('drop role if exists %I', nombre);
    return nombre;
end $$;

-- archiva a la persona: queda de baja (y de baja como estudiante) y se cierra su cuenta
drop function if exists baja_persona(text, timestamp);
create or replace function baja_persona(_cedula text, instante timestamptz) returns text
    language plpgsql security definer set search_path = public
    as $$
declare
    u text := usuario(_cedula);
begin
    update persona set baja = instante where cedula = _cedula;
    update alumno set baja = instante where cedula = _cedula and baja is null;
    if u is not null then
        perform baja_usuario(u);
    end if;
    return _cedula;
end $$;

revoke execute on function crea_cuenta(text, text, text), alta_administrativo(text),
    alta_usuario(text, text, text, text, text, text, text, date, text, text), baja_usuario(text),
    baja_persona(text, timestamptz) from public;
grant execute on function crea_cuenta(text, text, text), alta_administrativo(text),
    alta_usuario(text, text, text, text, text, text, text, date, text, text), baja_usuario(text),
    baja_persona(text, timestamptz) to administrativo, superuser;

-- ---------------------------------------------------------------------------------
-- historiales clinicos (una especialidad por categoria de cargos.medicos)
-- ---------------------------------------------------------------------------------

create or replace function masculino(categoria text) returns text
    language sql stable
    as $$ select coalesce((select c.categoria from cargos.categoria c where c.femenino = masculino.categoria), categoria) $$;

create or replace function es_medico(_cedula text) returns boolean
    language sql stable
    as $$
    select exists (select 1 from cargos.ocupante o join persona p on p.usuario = o.usuario
                   join cargos.medicos m on m.categoria = o.categoria where p.cedula = _cedula)
    $$;

create or replace function es_medico() returns boolean
    language sql stable
    as $$ select es_medico(cedula(current_user)) $$;

create or replace function nombre_tabla_historial_clinico(especialidad text, _cedula text) returns text
    language sql immutable
    as $$ select 'historiales_clinicos.' || translate(lower(especialidad), 'áéíóúüñ ', 'aeiouun_') || '_' || _cedula $$;

create or replace function historial_clinico(_especialidad text, _cedula text)
    returns table (instante timestamp, visita text, indicaciones text, medico text)
    language sql stable
    as $$
    select v.instante, v.visita, v.indicaciones, v.medico from historiales_clinicos.visita v
    where v.especialidad = _especialidad and v.paciente = _cedula
    order by v.instante
    $$;

create or replace function anadir_visita(_especialidad text, _cedula text, causa text, _indicaciones text) returns void
    language sql
    as $$
    insert into historiales_clinicos.visita (especialidad, paciente, visita, indicaciones, medico)
        values (_especialidad, _cedula, causa, _indicaciones, cedula(current_user))
    $$;

create or replace function update_visita(_especialidad text, _cedula text, _instante timestamp, causa text,
                                         _indicaciones text) returns void
    language sql
    as $$
    update historiales_clinicos.visita set visita = causa, indicaciones = _indicaciones
    where especialidad = _especialidad and paciente = _cedula and date_trunc('minute', instante) = _instante
    $$;

-- el medico actual asume la visita
create or replace function update_medico(_especialidad text, _cedula text, _instante timestamp) returns void
    language sql
    as $$
    update historiales_clinicos.visita set medico = cedula(current_user)
    where especialidad = _especialidad and paciente = _cedula and date_trunc('minute', instante) = _instante
    $$;

create or replace function borrar_visita(_especialidad text, _cedula text, _instante text) returns void
    language sql
    as $$
    delete from historiales_clinicos.visita
    where especialidad = _especialidad and paciente = _cedula and instante = _instante::timestamp
    $$;

-- filas 'instante|visita|indicaciones|medico|' del CSV del historial (separadas por el segundo
-- separador): las nuevas se añaden, las que ya estaban se actualizan
create or replace function historial_add_stream(_especialidad text, _cedula text, stream text) returns integer
    language plpgsql
    as $$
declare
    fila text;
    c text[];
    n integer := 0;
begin
    foreach fila in array string_to_array(stream, valor_configuracion('segundo_separador')) loop
        continue when fila = '';
        c := string_to_array(fila, valor_configuracion('primer_separador'));
        insert into historiales_clinicos.visita (especialidad, paciente, instante, visita, indicaciones, medico)
            values (_especialidad, _cedula, c[1]::timestamp, c[2], c[3], coalesce(nullif(c[4], ''), cedula(current_user)))
            on conflict (especialidad, paciente, instante) do update
            set visita = excluded.visita, indicaciones = excluded.indicaciones;
        n := n + 1;
    end loop;
    return n;
end $$;

create or replace function edad(_cedula text) returns integer
    language sql stable
    as $$ select extract(year from age(current_date, nacimiento))::integer from persona where cedula = _cedula $$;

-- datos adicionales de la persona (datos_overflow)
create or replace function alergias(_cedula text) returns text
    language sql stable
    as $$ select coalesce((select valor from datos_overflow where cedula = _cedula and clave = 'Alergias'), 'no constan') $$;

create or replace function tipo_de_sangre(_cedula text) returns text
    language sql stable
    as $$ select coalesce((select valor from datos_overflow where cedula = _cedula and clave = 'Tipo de Sangre'), 'no consta') $$;
