-- lannolia: funciones del servidor de la estructura académica del panel de gestión:
-- áreas y sus asignaturas, asignaturas (requisitos, docente representante), carreras,
-- semestres (asignaturas, cursos y horario de un grupo) y unidades de organización
-- (cargos, ocupantes y tareas).

-- unidad de la que depende una unidad (UnidadDlg: "unidad superior")
alter table cargos.unidad add column if not exists superior text references cargos.unidad on update cascade on delete set null;

-- desde cuándo ocupa cada persona su cargo (miembros_unidad)
alter table cargos.ocupante add column if not exists desde date default current_date;

-- ---------------------------------------------------------------------------------
-- asignaturas
-- ---------------------------------------------------------------------------------

-- el nombre de la asignatura tal como está en la tabla, aunque se escriba con otras
-- mayúsculas, sin tildes o con espacios de más
create or replace function canoniza_asignatura(x text) returns text
    language sql stable
    as $$
    select coalesce((select a.asignatura from asignatura a
                     where translate(lower(a.asignatura), 'áéíóúüñ', 'aeiouun')
                         = translate(lower(regexp_replace(trim(x), '\s+', ' ', 'g')), 'áéíóúüñ', 'aeiouun')
                     order by a.asignatura = x desc
                     limit 1), x)
    $$;

-- el nombre de una asignatura nueva: sin espacios de más y con mayúscula inicial
create or replace function canoniza_nombre_asignatura(x text) returns text
    language sql immutable
    as $$ select upper(left(t, 1)) || substr(t, 2) from (select regexp_replace(trim(x), '\s+', ' ', 'g') as t) q $$;

-- asignaturas de un area con los cursos actuales y sus estudiantes (AreaDlg)
create or replace function asignaturas_area(_area text)
    returns table (_asignatura text, _ingenieria text, _area text, _semestre text, _acronimo text,
                   _teoria interval, _practica interval, _extras interval,
                   _unidad_de_organizacion_curricular text, _creditos numeric,
                   _cursos bigint, _alumnos bigint, _codigo_publico text)
    language sql stable
    as $$
    select a.asignatura, a.ingenieria, a.area, a.semestre, a.acronimo,
           a.horas_semanales_teoria, a.horas_semanales_laboratorio, a.horas_extras_semestre,
           a.unidad_de_organizacion_curricular, a.creditos,
           (select count(*) from curcursos c where c.asignatura = a.asignatura),
           (select count(*) from vista_matriculas_activas m join curcursos c on c.codigo = m.curso
             where c.asignatura = a.asignatura),
           a.codigo_publico
    from asignatura a
    where a.area = _area
    order by a.asignatura
    $$;

-- asignaturas que hay que haber aprobado antes de cursar esta
create or replace function prerequisitos(_asignatura text) returns setof text
    language sql stable
    as $$ select requisito from requiere where asignatura = _asignatura order by 1 $$;

-- asignaturas que requieren esta
create or replace function postrequisitos(_asignatura text) returns setof text
    language sql stable
    as $$ select asignatura from requiere where requisito = _asignatura order by 1 $$;

-- docente que representa a la asignatura: quien imparte más cursos actuales de ella y,
-- si no se imparte, el representante de su área
create or replace function profesor_representante(_asignatura text)
    returns table (alias_y_apellido text, cedula text)
    language sql stable
    as $$
    select alias_y_apellido(r.cedula), r.cedula
    from (select i.profesor as cedula, 1 as prioridad, count(*) as cursos
          from imparte i join curcursos c on c.codigo = i.curso
          where c.asignatura = _asignatura
          group by i.profesor
          union all
          select a.representante, 2, 0 from asignatura s join area a on a.area = s.area
          where s.asignatura = _asignatura and a.representante is not null) r
    order by r.prioridad, r.cursos desc, alias_y_apellido(r.cedula)
    limit 1
    $$;

-- ---------------------------------------------------------------------------------
-- carreras y semestres
-- ---------------------------------------------------------------------------------

-- titulo de los estudios de una carrera (el que encabeza horarios y certificados)
create or replace function titulo_estudios(_ingenieria text) returns text
    language sql stable
    as $$ select descripcion from ingenieria where ingenieria = _ingenieria $$;

-- carreras con cursos actuales de asignaturas del semestre ('Tronco común' las que no son
-- de ninguna carrera)
create or replace function carreras_semestre(_semestre text) returns setof text
    language sql stable
    as $$
    select distinct coalesce(titulo_estudios(a.ingenieria), 'Tronco común')
    from curcursos c join asignatura a on a.asignatura = c.asignatura
    where a.semestre = _semestre
    order by 1
    $$;

-- grupos de los cursos actuales del semestre de la carrera (null: tronco común)
create or replace function grupos_semestre_carrera(_semestre text, _carrera text) returns setof text
    language sql stable
    as $$
    select distinct k.grupo
    from cursos k join asignatura a on a.asignatura = k.asignatura
    where k.semestre = _semestre and a.ingenieria is not distinct from _carrera
    order by 1
    $$;

-- cursos actuales de un grupo del semestre de la carrera
create or replace function cursos_semestre_carrera_grupo(_semestre text, _carrera text, _grupo text)
    returns table (curso text)
    language sql stable
    as $$
    select k.curso
    from cursos k join asignatura a on a.asignatura = k.asignatura
    where k.semestre = _semestre and a.ingenieria is not distinct from _carrera and k.grupo = _grupo
    order by 1
    $$;

-- asignaturas de ese grupo y cuantos estudiantes tienen
create or replace function asignaturas_semestre_carrera_grupo(_semestre text, _carrera text, _grupo text)
    returns table (asignatura text, estudiantes bigint)
    language sql stable
    as $$
    select k.asignatura, sum(k.alumnos)
    from cursos k
    where k.curso in (select curso from cursos_semestre_carrera_grupo(_semestre, _carrera, _grupo))
    group by k.asignatura
    order by 1
    $$;

-- horario semanal del grupo: las franjas del horario de cada uno de sus cursos
-- (printa_horario_curso), juntando con el segundo separador las clases de todos ellos
create or replace function printa_horario_semestre(_semestre text, _carrera text, _grupo text)
    returns table (_fila integer, _hora text, lunes text, martes text, miercoles text, jueves text, viernes text,
                   _inicio text, _fin text)
    language plpgsql stable
    as $$
declare
    sep2 text := valor_configuracion('segundo_separador');
begin
    return query
    select h.i::integer, h.hora,
           coalesce(string_agg(nullif(h.lu, ''), sep2), ''), coalesce(string_agg(nullif(h.ma, ''), sep2), ''),
           coalesce(string_agg(nullif(h.mi, ''), sep2), ''), coalesce(string_agg(nullif(h.ju, ''), sep2), ''),
           coalesce(string_agg(nullif(h.vi, ''), sep2), ''), h.ini::text, h.fin::text
    from cursos_semestre_carrera_grupo(_semestre, _carrera, _grupo) k
    cross join lateral printa_horario_curso(k.curso) as h(i, hora, lu, ma, mi, ju, vi, ini, fin)
    group by h.i, h.hora, h.ini, h.fin
    order by h.i;
end $$;

-- ---------------------------------------------------------------------------------
-- unidades de organización, cargos y ocupantes (esquema cargos)
-- ---------------------------------------------------------------------------------

create or replace function nombre_unidad(_unidad text) returns text
    language sql stable
    as $$ select nombre from cargos.unidad where unidad = _unidad $$;

create or replace function nombre_cargo(_categoria text, _unidad text) returns text
    language sql stable
    as $$ select _categoria || ' de ' || nombre_unidad(_unidad) from cargo where categoria = _categoria and unidad = _unidad $$;

-- unidades con su jefe (quien ocupa el cargo de jefe) y su mail
create or replace function unidades()
    returns table (unidad text, nombre text, jefe text, mail text)
    language sql stable
    as $$
    select u.unidad, u.nombre,
           (select string_agg(alias_y_apellido(p.alias, p.apellido1), ', ' order by p.apellido1)
              from cargo c join cargos.ocupante o on o.categoria = c.categoria and o.unidad = c.unidad
              join persona p on p.usuario = o.usuario
             where c.unidad = u.unidad and c.jefe),
           u.mail
    from cargos.unidad u
    order by u.nombre
    $$;

-- quienes ocupan los cargos de una unidad; el puesto, en femenino si es mujer
create or replace function miembros_unidad(_unidad text)
    returns table (cedula text, nombres text, puesto text, desde date, categoria text,
                   es_exclusivo boolean, trust boolean)
    language sql stable
    as $$
    select p.cedula, nombres_y_apellidos(p.cedula),
           coalesce(case when p.sexo = 'mujer' then k.femenino end, o.categoria),
           o.desde, o.categoria, c.es_exclusivo, c.trust
    from cargos.ocupante o
    join cargo c on c.categoria = o.categoria and c.unidad = o.unidad
    join persona p on p.usuario = o.usuario
    left join cargos.categoria k on k.categoria = o.categoria
    where o.unidad = _unidad
    order by c.jefe desc, o.categoria, p.apellido1
    $$;

-- da a un usuario un cargo de la unidad (creando la categoría y el cargo si no existen);
-- un cargo exclusivo pasa a ser solo suyo
create or replace function alta_ocupante(_usuario text, _categoria text, _unidad text) returns text
    language plpgsql
    as $$
begin
    insert into cargos.categoria (categoria) values (_categoria) on conflict do nothing;
    insert into cargo (categoria, unidad) values (_categoria, _unidad) on conflict do nothing;
    if es_cargo_exclusivo(_categoria, _unidad) then
        delete from cargos.ocupante where categoria = _categoria and unidad = _unidad and usuario <> _usuario;
    end if;
    insert into cargos.ocupante (usuario, categoria, unidad) values (_usuario, _categoria, _unidad)
        on conflict do nothing;
    return nombre_cargo(_categoria, _unidad);
end $$;

-- destituye a un usuario de su cargo; el cargo que se queda sin nadie desaparece
create or replace function baja_ocupante(_usuario text, _categoria text, _unidad text) returns text
    language plpgsql
    as $$
begin
    delete from cargos.ocupante where usuario = _usuario and categoria = _categoria and unidad = _unidad;
    if not exists (select 1 from cargos.ocupante where categoria = _categoria and unidad = _unidad) then
        delete from cargo where categoria = _categoria and unidad = _unidad;
    end if;
    return _usuario;
end $$;

create or replace function es_cargo_exclusivo(_categoria text, _unidad text) returns boolean
    language sql stable
    as $$ select coalesce((select es_exclusivo from cargo where categoria = _categoria and unidad = _unidad), false) $$;

create or replace function trusted(_categoria text, _unidad text) returns boolean
    language sql stable
    as $$ select coalesce((select trust from cargo where categoria = _categoria and unidad = _unidad), false) $$;

-- tareas (derechos) de un cargo
create or replace function derechos_cargo(_categoria text, _unidad text) returns setof text
    language sql stable
    as $$ select accion from cargos.derecho where categoria = _categoria and unidad = _unidad order by 1 $$;

create or replace function usuarios_cargo(_categoria text, _unidad text) returns setof text
    language sql stable
    as $$ select usuario from cargos.ocupante where categoria = _categoria and unidad = _unidad order by 1 $$;

-- el primer cargo del usuario (el de jefe si lo tiene): su categoria y su unidad
create or replace function categoria_usuario_en_masculino(_usuario text) returns text
    language sql stable
    as $$
    select o.categoria from cargos.ocupante o join cargo c on c.categoria = o.categoria and c.unidad = o.unidad
    where o.usuario = _usuario order by c.jefe desc, o.categoria, o.unidad limit 1
    $$;

create or replace function unidad_usuario(_usuario text) returns text
    language sql stable
    as $$
    select o.unidad from cargos.ocupante o join cargo c on c.categoria = o.categoria and c.unidad = o.unidad
    where o.usuario = _usuario order by c.jefe desc, o.categoria, o.unidad limit 1
    $$;
