-- lannolia: esquemas
create schema if not exists cargos;
create schema if not exists biometrics;
create schema if not exists registre;
create schema if not exists calificaciones;

-- dominios
create domain direccion_mail as text check (value ~ '^[^@[:space:]]+@[^@[:space:]]+$');
create domain teoria_o_practica as text check (value in ('teoría', 'práctica'));

-- configuracion
create table configuracion (
    opcion text primary key,
    valor text
);

-- listas de valores
create table sexo (sexo text primary key);
create table idioma (idioma text primary key);
create table contrato (contrato text primary key);
create table nivel (nivel text primary key);

-- personas y usuarios
create table persona (
    cedula text,
    usuario text unique,
    alias text,
    nombre1 text,
    nombre2 text,
    apellido1 text,
    apellido2 text,
    mail direccion_mail,
    celular text,
    sexo text,
    idioma text,
    nacionalidad text,
    nacimiento date,
    foto text,
    comentarios text,
    alta date default current_date,
    baja timestamp,
    constraint persona_pkey primary key (cedula),
    constraint persona_mail unique (mail)
);

create table usuario (
    nombre text primary key,
    font text
);

create table profesor (
    cedula text primary key references persona on update cascade on delete cascade,
    contrato text,
    disponibilidad interval,
    desiderata text,
    titulo text,
    senescyt text,
    niess text
);

create table alumno (
    cedula text primary key references persona on update cascade on delete cascade,
    ingenieria text,
    ingreso date default current_date,
    baja timestamp
);

create table desarrolladores (
    usuario text primary key
);

-- areas, ingenierias, semestres, asignaturas
create table area (
    area text primary key,
    representante text references persona on update cascade on delete set null,
    descripcion text,
    description text,
    color bigint,
    laboratorio text
);

create table pot (
    profesor text references persona on update cascade on delete cascade,
    area text references area on update cascade on delete cascade,
    primary key (profesor, area)
);

create table ingenieria (
    ingenieria text primary key,
    responsable text references persona on update cascade on delete set null,
    descripcion text,
    description text,
    estudios text
);

alter table alumno add foreign key (ingenieria) references ingenieria on update cascade;

create table semestre (
    semestre text primary key,
    orden integer,
    semanas integer
);

create table unidad_de_organizacion_curricular (
    mot text primary key,
    orden integer
);

create table asignatura (
    asignatura text primary key,
    ingenieria text references ingenieria on update cascade,
    area text references area on update cascade,
    semestre text references semestre on update cascade,
    acronimo text,
    horas_semanales_teoria interval,
    horas_semanales_laboratorio interval,
    horas_extras_semestre interval,
    unidad_de_organizacion_curricular text,
    creditos numeric,
    codigo_publico text
);

-- campus y aulas
create table campus (
    nombre text primary key,
    hora_apertura time,
    hora_cierre time
);

create table aula (
    campus text references campus on update cascade,
    nombre text,
    area text references area on update cascade on delete set null,
    capacidad integer,
    metros numeric,
    mac_address text,
    baja date,
    primary key (campus, nombre)
);

-- cursos y clases
create table estado (
    estado text primary key,
    orden integer
);

create table curso (
    codigo text primary key,
    asignatura text references asignatura on update cascade,
    inicio date,
    semanas integer,
    fin date,
    estado text default 'iniciado',
    horari text
);

create table clase (
    curso text references curso on update cascade on delete cascade,
    sesion integer,
    instante timestamp,
    duracion interval,
    profesor text references persona on update cascade,
    campus text,
    aula text,
    teoria_o_practica teoria_o_practica,
    started timestamp,
    stopped timestamp,
    checked boolean default false,
    participantes integer,
    inicio text generated always as (
        replace(extract(hour from instante)::integer::text || '.' ||
                lpad(extract(minute from instante)::integer::text, 2, '0'), '0', 'o')) stored,
    instant timestamp generated always as (instante) stored,
    primary key (curso, sesion),
    foreign key (campus, aula) references aula (campus, nombre) on update cascade
);

create table imparte (
    profesor text references persona on update cascade on delete cascade,
    curso text references curso on update cascade on delete cascade,
    primary key (profesor, curso)
);

create table matricula (
    alumno text references persona on update cascade,
    curso text references curso on update cascade on delete cascade,
    vez integer default 1,
    retirado timestamp,
    primary key (alumno, curso)
);

create table faltas (
    estudiante text references persona on update cascade,
    curso text references curso on update cascade on delete cascade,
    instante timestamp,
    primary key (estudiante, curso, instante)
);

create table calendario_academico (
    desde date,
    actividad text,
    hasta date
);

create table planificacion_semestral (
    insumo integer
);

create table parciales (
    ordre integer primary key,
    nom text,
    abr text,
    article text
);

-- tramites y carpetas
create table tramit (
    codigo text primary key,
    estado text,
    descripcion text,
    dias integer,
    referencia text,
    referencia_laborables text
);

create table genera (
    curso text references curso on update cascade on delete cascade,
    tramite text references tramit on update cascade,
    instancia integer default 1,
    hecho timestamp,
    archivo text,
    tramit text generated always as (tramite) stored,
    primary key (curso, tramite, instancia)
);

create table carpeta (
    descriptor text,
    sujeto text,
    id text,
    archivo text,
    primary key (descriptor, id)
);

-- etiquetas nuevas de los documentos de las carpetas (gestion/carpeta/descriptor las inserta)
create table descriptor (descriptor text);

create table dia_semana (dia_semana text primary key, orden integer);
create table extrem (extrem text primary key);
create table quan (quan text primary key);
create table que (que text primary key);

-- reservas de aulas
create table reserva (
    motivo text primary key,
    responsable text,
    background bigint,
    foreground bigint
);

create table sesiones_reserva (
    motivo text references reserva on update cascade on delete cascade,
    aula text,
    campus text,
    instante timestamp,
    duracion interval,
    participantes integer,
    primary key (motivo, instante, aula, campus),
    foreign key (campus, aula) references aula (campus, nombre) on update cascade
);

-- docencia
create table enunciado (
    codigo text primary key,
    categoria text,
    asignatura text references asignatura on update cascade,
    fecha date,
    titulo text,
    tema text,
    archivo text unique
);

create table materiales_practica (
    practica text references enunciado on update cascade on delete cascade,
    cantidad numeric,
    unidades text,
    material text,
    codigo text generated always as (practica) stored,
    primary key (practica, material)
);

-- investigacion
create table grupo (
    codigo text primary key,
    grupo text,
    inicio date
);

create table miembros (
    grupo text references grupo on update cascade on delete cascade,
    persona text references persona on update cascade on delete cascade,
    calidad text,
    primary key (grupo, persona)
);

create table proyecto (
    codigo text primary key,
    titulo text,
    financiacion text,
    inicio date,
    fin date
);

create table implica (
    proyecto text references proyecto on update cascade on delete cascade,
    area text references area on update cascade on delete cascade,
    primary key (proyecto, area)
);

create table participa (
    cedula text references persona on update cascade on delete cascade,
    proyecto text references proyecto on update cascade on delete cascade,
    rol text,
    primary key (cedula, proyecto)
);

create table informe (
    proyecto text references proyecto on update cascade on delete cascade,
    cedula text references persona on update cascade,
    descriptor text,
    titulo text,
    archivo text,
    primary key (proyecto, descriptor, titulo)
);

-- preinscripciones
create table preinscrito (
    mail direccion_mail unique,
    celular bigint unique,
    alias text,
    nombre1 text,
    nombre2 text,
    apellido1 text,
    sexo text,
    idioma text,
    nacionalidad text,
    nacimiento date,
    comentarios text,
    alta date default current_date
);

create table vol (
    mail text,
    asignatura text references asignatura on update cascade on delete cascade,
    primary key (mail, asignatura)
);

-- datos extra por persona
create table datos_overflow (
    cedula text references persona on update cascade on delete cascade,
    clave text,
    valor text,
    primary key (cedula, clave)
);

-- cargos, unidades y derechos
create table cargos.unidad (
    unidad text primary key,
    nombre text,
    mail direccion_mail
);

create table cargos.categoria (
    categoria text primary key,
    femenino text
);

create table cargo (
    categoria text references cargos.categoria on update cascade,
    unidad text references cargos.unidad on update cascade on delete cascade,
    es_exclusivo boolean default false,
    trust boolean default true,
    jefe boolean default false,
    primary key (categoria, unidad)
);

create table cargos.ocupante (
    usuario text references persona (usuario) on update cascade on delete cascade,
    categoria text,
    unidad text,
    primary key (usuario, categoria, unidad),
    foreign key (categoria, unidad) references cargo on update cascade on delete cascade
);

create table cargos.derecho (
    categoria text,
    unidad text,
    accion text,
    primary key (categoria, unidad, accion),
    foreign key (categoria, unidad) references cargo on update cascade on delete cascade
);

create table cargos.medicos (
    especialidad text,
    categoria text,
    primary key (especialidad, categoria)
);

create table estados_diente (
    estado_diente integer primary key,
    background bigint,
    foreground bigint,
    texto text
);

-- aplicacion: licencias, correo, plantillas, registro
create table macs (mac text primary key);

create table mails_verificados (mail text primary key);

create table plantillas_mails (
    descriptor text,
    idioma text,
    subject text,
    body text,
    primary key (descriptor, idioma)
);

create table plantillas_csv (
    nombre_fichero text primary key,
    cuerpo text
);

create table registre.updates (
    esquema text,
    accion text,
    instante timestamp default current_timestamp,
    usuario text default current_user
);

-- biometria
create table biometrics.fingerprint (
    usuari text,
    dit integer,
    cbeffid integer,
    capture_equipment_compliance integer,
    capture_equipment_id integer,
    width integer,
    height integer,
    resolution integer,
    format text,
    data text,
    primary key (usuari, dit)
);

create table biometrics.fingerview (
    usuari text,
    dit integer,
    view_number integer,
    finger_position integer,
    impression_type integer,
    quality integer,
    minutia_count integer,
    data text,
    ext_bolck_data text,
    primary key (usuari, dit, view_number)
);

-- poblaciones y codigos postales
create table poblacion (poblacion text primary key);
create table codi_postal (codi_postal text primary key);

create table poblacions_de_codis_postals (
    codi_postal text references codi_postal on update cascade on delete cascade,
    poblacion text references poblacion on update cascade on delete cascade,
    primary key (codi_postal, poblacion)
);

-- tablas de apoyo de las funciones del servidor
create table settings (
    usuario text,
    opcion text,
    valor text,
    primary key (usuario, opcion)
);

create table accesos_fallidos (
    usuario text,
    mac text,
    instante timestamp default current_timestamp
);

create table feriados (
    fecha date primary key,
    descripcion text
);

create table requiere (
    asignatura text references asignatura on update cascade on delete cascade,
    requisito text references asignatura on update cascade on delete cascade,
    primary key (asignatura, requisito)
);

create table forum (
    asignatura text references asignatura on update cascade on delete cascade,
    usuario text,
    instante timestamp default current_timestamp,
    msg text
);

create table expediente (
    cedula text references persona on update cascade on delete cascade,
    asignatura text references asignatura on update cascade,
    nota numeric,
    calificacion text,
    periodo text,
    primary key (cedula, asignatura, periodo)
);

create table calificaciones.parcial (
    curso text references curso on update cascade on delete cascade,
    ordre integer,
    peso numeric,
    creacion timestamp default current_timestamp,
    publicada timestamp,
    primary key (curso, ordre)
);

create table calificaciones.nota (
    curso text,
    ordre integer,
    cedula text references persona on update cascade on delete cascade,
    nota numeric,
    primary key (curso, ordre, cedula),
    foreign key (curso, ordre) references calificaciones.parcial on update cascade on delete cascade
);

create table commutadors (
    commutador text primary key,
    actiu boolean default true,
    nom_gui text
);

create table query_gui (
    gui text primary key,
    query text
);

-- funciones auxiliares de las vistas
create or replace function alias_y_apellido(alias text, apellido1 text) returns text
    language sql immutable
    as $$ select trim(coalesce(alias, '') || ' ' || coalesce(apellido1, '')) $$;

create or replace function alias_y_apellido(x text) returns text
    language sql stable
    as $$ select alias_y_apellido(p.alias, p.apellido1) from persona p where p.cedula = x or p.usuario = x or p.mail = x limit 1 $$;

create or replace function nombres_y_apellidos(cedula text) returns text
    language sql stable
    as $$ select concat_ws(' ', p.nombre1, p.nombre2, p.apellido1, p.apellido2) from persona p where p.cedula = nombres_y_apellidos.cedula $$;

-- carpeta de la persona en el servidor de ficheros: cambia si cambia su nombre
create or replace function path_absolut(cedula text) returns text
    language sql stable
    as $$
    select '/personas/' || translate(lower(p.apellido1 || '_' || p.alias || '_' || p.cedula),
                                     'áéíóúüñ ', 'aeiouun_') || '/'
    from persona p where p.cedula = path_absolut.cedula
    $$;

-- grupos (superuser, administrativo, profesor, alumno) de los que es miembro el rol
create or replace function rol_usuari(usuario text) returns text
    language sql stable
    as $$
    select string_agg(g, ',' order by n)
    from unnest(array['superuser', 'administrativo', 'profesor', 'alumno']) with ordinality as t(g, n)
    where exists (select 1 from pg_roles where rolname = rol_usuari.usuario)
      and pg_has_role(rol_usuari.usuario, g, 'member')
    $$;

-- vistas: cursos, clases y matriculas
create view curcursos as
    select * from curso where estado is distinct from 'archivado';

create view curclases as
    select c.* from clase c join curcursos k on k.codigo = c.curso;

create view curmatriculas as
    select m.* from matricula m join curcursos k on k.codigo = m.curso;

create view vista_matriculas_activas as
    select m.alumno, m.curso, m.vez from curmatriculas m where m.retirado is null;

create view cursos_activos as
    select * from curcursos where estado not in ('terminado', 'finalizado');

create view cursos_actuales as
    select * from curcursos where current_date between inicio and fin;

create view cursos_total as
    select c.codigo,
           c.inicio as _inicio,
           c.semanas as _semanas,
           c.fin as _fin,
           coalesce(c.fin - c.inicio + 1, c.semanas * 7, 0) as _dias,
           c.horari as _horario,
           c.estado as _estado,
           coalesce(r.color, 16777215) as _background,
           0 as _foreground,
           a.asignatura as _asignatura,
           a.ingenieria as _ingenieria,
           a.area as _area,
           a.semestre as _semestre,
           a.acronimo as _acronimo,
           a.horas_semanales_teoria as _teoria,
           a.horas_semanales_laboratorio as _practica,
           a.horas_extras_semestre as _extras,
           a.unidad_de_organizacion_curricular as _unidad_de_organizacion_curricular,
           a.creditos as _creditos,
           a.codigo_publico as _codigo_publico
    from curso c
    left join asignatura a on a.asignatura = c.asignatura
    left join area r on r.area = a.area;

create view cursos as
    select c.codigo as curso,
           c.asignatura,
           substring(split_part(c.codigo, '/', 1) from 5) as grupo,
           (select string_agg(alias_y_apellido(p.alias, p.apellido1), ', ' order by p.apellido1)
              from imparte i join persona p on p.cedula = i.profesor where i.curso = c.codigo) as docente,
           (select count(*) from matricula m where m.curso = c.codigo and m.retirado is null) as alumnos,
           a.semestre
    from curcursos c
    left join asignatura a on a.asignatura = c.asignatura
    order by c.codigo;

-- vistas: personas
create view alumnos as
    select p.cedula,
           concat_ws(' ', p.nombre1, p.nombre2) as nombres,
           concat_ws(' ', p.apellido1, p.apellido2) as apellidos,
           (select max(s.orden) from vista_matriculas_activas m
              join curso c on c.codigo = m.curso
              join asignatura g on g.asignatura = c.asignatura
              join semestre s on s.semestre = g.semestre
             where m.alumno = p.cedula) as curso,
           p.mail,
           a.ingenieria,
           a.ingreso
    from alumno a join persona p using (cedula)
    where a.baja is null and p.baja is null;

create view alumnos_activos as
    select a.cedula from alumno a
    where a.baja is null
      and exists (select 1 from vista_matriculas_activas m where m.alumno = a.cedula);

create view profesores as
    select p.cedula,
           concat_ws(' ', p.nombre1, p.nombre2) as nombres,
           concat_ws(' ', p.apellido1, p.apellido2) as apellidos,
           (select string_agg(t.area, ', ' order by t.area) from pot t where t.profesor = p.cedula) as area,
           (select string_agg(distinct c.asignatura, ', ') from imparte i join curcursos c on c.codigo = i.curso
             where i.profesor = p.cedula) as asignaturas,
           p.mail
    from profesor f join persona p using (cedula)
    where p.baja is null;

create view cargos.administrativos as
    select p.cedula,
           alias_y_apellido(p.alias, p.apellido1) as nombre,
           o.categoria || ' de ' || u.nombre as cargo,
           p.mail,
           concat_ws(' ', p.nombre1, p.nombre2) as nombres
    from cargos.ocupante o
    join persona p on p.usuario = o.usuario
    join cargos.unidad u on u.unidad = o.unidad
    where p.baja is null;

create view preinscritos as
    select concat_ws(' ', p.nombre1, p.nombre2) as nombres,
           p.apellido1 as apellido,
           p.celular,
           p.mail,
           (select string_agg(v.asignatura, ', ' order by v.asignatura) from vol v where v.mail = p.mail) as asignaturas
    from preinscrito p
    order by p.alta, p.apellido1;

create view datos_registro_usuario_actual as
    select k.cargo,
           k.categoria as categoria_usuario,
           p.cedula,
           p.mail,
           nombres_y_apellidos(p.cedula) as nombre_y_apellido,
           alias_y_apellido(p.alias, p.apellido1) as alias_y_apellido,
           rol_usuari(p.usuario) as rol_usuari,
           p.sexo,
           exists (select 1 from desarrolladores d where d.usuario = p.usuario) as soy_desarrollador,
           p.alias,
           k.unidad as unidad_usuario,
           k.nombre as nombre_unidad,
           path_absolut(p.cedula) as path_absolut
    from persona p
    left join lateral (
        select o.categoria, o.unidad, u.nombre, o.categoria || ' de ' || u.nombre as cargo
        from cargos.ocupante o join cargos.unidad u on u.unidad = o.unidad
        where o.usuario = p.usuario
        order by o.categoria, o.unidad
        limit 1) k on true
    where p.usuario = current_user;

-- vistas: areas, ingenierias, semestres
create view areas as
    select a.area,
           a.descripcion,
           alias_y_apellido(p.alias, p.apellido1) as representante,
           p.mail,
           (select count(*) from asignatura s where s.area = a.area) as cuantas_asignaturas_area,
           (select count(*) from pot t where t.area = a.area) as cuantos_profesores_area,
           (select count(*) from curcursos c join asignatura s on s.asignatura = c.asignatura
             where s.area = a.area) as cuantos_cursos_area
    from area a
    left join persona p on p.cedula = a.representante
    order by a.area;

create view ingenierias as
    select i.ingenieria,
           i.descripcion,
           alias_y_apellido(p.alias, p.apellido1) as responsable,
           p.mail,
           n.asignaturas as cuantas_asignaturas_ingenieria,
           n.cursos as cuantos_cursos_ingenieria,
           n.asignaturas,
           n.cursos
    from ingenieria i
    left join persona p on p.cedula = i.responsable
    cross join lateral (
        select (select count(*) from asignatura s where s.ingenieria = i.ingenieria) as asignaturas,
               (select count(*) from curcursos c join asignatura s on s.asignatura = c.asignatura
                 where s.ingenieria = i.ingenieria) as cursos) n
    order by i.ingenieria;

create view semestres as
    select s.semestre,
           (select count(*) from asignatura a where a.semestre = s.semestre) as asignaturas,
           (select count(*) from curcursos c join asignatura a on a.asignatura = c.asignatura
             where a.semestre = s.semestre) as cursos
    from semestre s
    order by s.orden;

-- vistas: docencia, tramites, correo, poblaciones
create view vista_materiales_practica as
    select practica, material, cantidad, unidades from materiales_practica;

create view tramite as
    select codigo, descripcion, dias, referencia, referencia_laborables from tramit;

create view plantilles_mails as
    select descriptor, idioma, body from plantillas_mails;

create view codigo_postal as
    select codi_postal as codigo_postal from codi_postal;

create view poblaciones_de_codigos_postales as
    select codi_postal as codigo_postal, poblacion from poblacions_de_codis_postals;
