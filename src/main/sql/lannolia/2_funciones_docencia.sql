-- lannolia: funciones de la docencia (panel del docente) y de las asignaturas (panel del
-- estudiante): evaluaciones y notas de los cursos, su publicacion por correo, el acta final,
-- el cambio de grupo, los correos a los estudiantes, el archivo de enunciados y el forum.
--
-- Las evaluaciones de un curso son filas de calificaciones.parcial (curso, ordre) y sus notas
-- filas de calificaciones.nota: la fila i de calificaciones(curso) es la evaluacion i+1. Las
-- evaluaciones de una asignatura son las mismas en los grupos que el docente tiene de ella en
-- el periodo (sus "otros grupos"): se crean, se ponderan y se borran en todos a la vez.

-- ---------------------------------------------------------------------------------
-- grupos del docente
-- ---------------------------------------------------------------------------------

-- los cursos de la misma asignatura y periodo que _curso impartidos por _profesor (el incluido)
create or replace function grupos_del_profesor(_curso text, _profesor text) returns setof text
    language sql stable
    as $$
    select c.codigo from curso c join imparte i on i.curso = c.codigo
    where i.profesor = _profesor
      and c.asignatura = asignatura_curso(_curso)
      and split_part(c.codigo, '/', 2) = split_part(_curso, '/', 2)
    union select _curso
    $$;

-- los nombres de esos grupos (G01, G02...), para el combo de los correos
create or replace function grupos_pelados_del_curso_del_profesor(_curso text, _profesor text) returns setof text
    language sql stable
    as $$ select substr(g, 5, 3) from grupos_del_profesor(_curso, _profesor) g order by 1 $$;

-- ---------------------------------------------------------------------------------
-- evaluaciones (parciales) de un curso
-- ---------------------------------------------------------------------------------

create or replace function quantos_parciales_creados_curso(_curso text) returns integer
    language sql stable
    as $$ select count(*)::integer from calificaciones.parcial where curso = _curso $$;

-- las evaluaciones que tiene un curso (las de la tabla parciales)
create or replace function quantos_parciales_curso(_curso text) returns integer
    language sql stable
    as $$ select count(*)::integer from parciales $$;

create or replace function existen_calificaciones(_curso text) returns boolean
    language sql stable
    as $$ select exists (select 1 from calificaciones.parcial where curso = _curso) $$;

create or replace function parcial(_ordre integer, _curso text)
    returns table (peso numeric, creacion timestamp, publicada timestamp)
    language sql stable
    as $$ select peso, creacion, publicada from calificaciones.parcial where curso = _curso and ordre = _ordre $$;

create or replace function get_peso_parcial_curso(_ordre integer, _curso text) returns numeric
    language sql stable
    as $$ select peso from calificaciones.parcial where curso = _curso and ordre = _ordre $$;

create or replace function suma_pesos_curso(_curso text) returns numeric
    language sql stable
    as $$ select coalesce(sum(peso), 0) from calificaciones.parcial where curso = _curso $$;

-- la tabla de las notas (se concede a los docentes que se asignan al curso)
create or replace function sqt_calificacion_curso(_curso text) returns text
    language sql stable
    as $$ select 'calificaciones.nota'::text from curso where codigo = _curso $$;

-- crea la evaluacion siguiente del curso, y de los otros grupos del docente; devuelve su ordre
create or replace function crea_parcial(_curso text, _peso numeric) returns integer
    language plpgsql
    as $$
declare
    o integer := 1 + quantos_parciales_creados_curso(_curso);
begin
    if not exists (select 1 from parciales where ordre = o) then
        raise exception 'el curso % ya tiene todas sus evaluaciones', _curso;
    end if;
    insert into calificaciones.parcial (curso, ordre, peso)
        select g, o, _peso from grupos_del_profesor(_curso, cedula(current_user::text)) g
        where not exists (select 1 from calificaciones.parcial k where k.curso = g and k.ordre = o);
    return o;
end $$;

create or replace function set_peso_parcial_curso(_peso numeric, _ordre integer, _curso text) returns integer
    language plpgsql
    as $$
declare
    n integer;
begin
    update calificaciones.parcial set peso = _peso
    where ordre = _ordre and curso in (select grupos_del_profesor(_curso, cedula(current_user::text)));
    get diagnostics n = row_count;
    return n;
end $$;

-- publica las notas de la evaluacion, o las despublica si ya lo estaban; devuelve el instante
create or replace function set_publicada_parcial_curso(_ordre integer, _curso text) returns timestamp
    language sql
    as $$
    update calificaciones.parcial set publicada = case when publicada is null then localtimestamp end
    where curso = _curso and ordre = _ordre
    returning publicada
    $$;

-- borra la evaluacion (y sus notas) del curso y de los otros grupos del docente; las
-- siguientes pasan a ocupar su lugar
create or replace function reset_parcial(_ordre integer, _curso text) returns integer
    language plpgsql
    as $$
declare
    g text;
    o integer;
begin
    for g in select grupos_del_profesor(_curso, cedula(current_user::text)) loop
        delete from calificaciones.parcial where curso = g and ordre = _ordre;
        for o in select ordre from calificaciones.parcial where curso = g and ordre > _ordre order by ordre loop
            update calificaciones.parcial set ordre = o - 1 where curso = g and ordre = o;
        end loop;
    end loop;
    return quantos_parciales_creados_curso(_curso);
end $$;

-- ---------------------------------------------------------------------------------
-- notas
-- ---------------------------------------------------------------------------------

-- los estudiantes del curso con su nota de la evaluacion (nombres, apellidos y nota se ven)
create or replace function pagina_calificacion_parcial_curso(_ordre integer, _curso text)
    returns table (nombres text, apellidos text, nota text, estudiante text)
    language sql stable
    as $$
    select concat_ws(' ', p.nombre1, p.nombre2), concat_ws(' ', p.apellido1, p.apellido2),
           coalesce(n.nota::numeric(5,2)::text, ''), p.cedula
    from matricula m
    join persona p on p.cedula = m.alumno
    left join calificaciones.nota n on n.curso = m.curso and n.ordre = _ordre and n.cedula = m.alumno
    where m.curso = _curso and m.retirado is null
    order by 1, 2
    $$;

-- una nota negativa la borra
create or replace function set_nota_alumno_parcial_curso(_nota numeric, _alumno text, _ordre integer, _curso text)
    returns numeric
    language plpgsql
    as $$
begin
    if _nota < 0 then
        delete from calificaciones.nota where curso = _curso and ordre = _ordre and cedula = _alumno;
        return null;
    end if;
    insert into calificaciones.nota (curso, ordre, cedula, nota) values (_curso, _ordre, _alumno, round(_nota, 2))
        on conflict (curso, ordre, cedula) do update set nota = excluded.nota;
    return round(_nota, 2);
end $$;

-- la nota que ve el estudiante: solo si la evaluacion esta publicada
create or replace function get_nota_alumno_parcial_curso(_cedula text, _ordre integer, _curso text) returns numeric
    language sql stable
    as $$
    select n.nota from calificaciones.nota n
    join calificaciones.parcial k on k.curso = n.curso and k.ordre = n.ordre
    where n.cedula = _cedula and n.ordre = _ordre and n.curso = _curso and k.publicada is not null
    $$;

-- ---------------------------------------------------------------------------------
-- correos de las notas
-- ---------------------------------------------------------------------------------

create or replace function envia_mail_a_alumne_informant_nota(_alumno text, _curso text, _ordre integer, _nota text,
                                                              _cambio boolean)
    returns integer
    language plpgsql
    as $$
declare
    p persona;
    k parciales;
    nota text := case when coalesce(_nota, '') = '' then 'No presentado'
                      when _nota::numeric < 0 then 'No presentado'
                      else _nota::numeric(5,2)::text end;
begin
    select * into p from persona where cedula = _alumno;
    select * into k from parciales where ordre = _ordre;
    if p.mail is null then
        return 0;
    end if;
    perform send(null,
                 'LANNOLIA: ' || lower(k.nom) || ' de ' || asignatura_curso(_curso),
                 'Estimad' || case when p.sexo = 'mujer' then 'a ' else 'o ' end || p.alias || ':<CR><CR>'
                     || case when _cambio then 'Se ha modificado su calificación' else 'Su calificación' end
                     || ' en ' || lower(k.nom) || ' de ' || asignatura_curso(_curso) || ' (' || _curso || ') '
                     || case when _cambio then 'y ahora ' else '' end || 'es: ' || nota || '.',
                 '',
                 p.mail || '|para|' || alias_y_apellido(p.alias, p.apellido1));
    return 1;
end $$;

-- un correo a cada estudiante del stream 'cedula|nota|cedula|nota|...'
create or replace function envia_mails_informant_nota(_ordre integer, _curso text, stream text) returns integer
    language plpgsql
    as $$
declare
    v text[] := string_to_array(stream, valor_configuracion('primer_separador'));
    n integer := 0;
    i integer := 1;
begin
    while i < coalesce(array_length(v, 1), 0) loop
        if v[i] <> '' then
            n := n + envia_mail_a_alumne_informant_nota(v[i], _curso, _ordre, v[i + 1], false);
        end if;
        i := i + 2;
    end loop;
    return n;
end $$;

-- ---------------------------------------------------------------------------------
-- acta: el docente la somete y el curso queda finalizado
-- ---------------------------------------------------------------------------------

-- apunta el acta (tramite AVA) y la nota final de cada estudiante en su expediente;
-- devuelve los estudiantes, a los que se genera el certificado de calificaciones
create or replace function finaliza_curso(_curso text) returns setof text
    language plpgsql
    as $$
declare
    c record;
    minima numeric := valor_configuracion('valor_nota_minima_aprobado')::numeric;
begin
    select k.codigo, k.asignatura, a.semestre into c
    from curso k join asignatura a on a.asignatura = k.asignatura where k.codigo = _curso;
    insert into genera (curso, tramite, instancia, hecho, archivo)
        values (_curso, 'AVA', 1, localtimestamp,
                '/cursos/' || lower(split_part(_curso, '/', 2)) || '/' || fns(c.semestre) || '/' || fns(c.asignatura)
                    || '/grupo_' || substr(_curso, 6, 2) || '/' || nombre_fichero_acta(_curso))
        on conflict (curso, tramite, instancia) do update set hecho = excluded.hecho, archivo = excluded.archivo;
    insert into expediente (cedula, asignatura, nota, calificacion, periodo)
        select a.cedula, c.asignatura, a.cf,
               case when a.cf is null then 'No presentado' when a.cf >= minima then 'Aprobado' else 'Reprobado' end,
               lower(split_part(_curso, '/', 2))
        from acta(_curso) a
        on conflict (cedula, asignatura, periodo) do update set nota = excluded.nota, calificacion = excluded.calificacion;
    update curso set estado = 'finalizado' where codigo = _curso;
    return query select a.cedula from acta(_curso) a;
end $$;

-- ---------------------------------------------------------------------------------
-- estudiantes de los grupos del docente: cambio de grupo y correos
-- ---------------------------------------------------------------------------------

-- 'alias apellido cedula' de los estudiantes de los otros grupos del docente que contienen el texto
create or replace function alumnos_del_mismo_curso_pero_de_otro_grupo_del_profesor(_curso text, _profesor text,
                                                                                    _texto text)
    returns setof text
    language sql stable
    as $$
    select x from (
        select alias_y_apellido(p.alias, p.apellido1) || ' ' || p.cedula as x
        from matricula m join persona p on p.cedula = m.alumno
        where m.retirado is null
          and m.curso in (select grupos_del_profesor(_curso, _profesor)) and m.curso <> _curso) t
    where x ilike '%' || coalesce(_texto, '') || '%'
    order by 1
    $$;

-- el estudiante pasa de su grupo de la asignatura a este, con las notas de las evaluaciones que hay en este
create or replace function cambia_alumno_de_grupo(_curso text, _alumno text) returns integer
    language plpgsql
    as $$
declare
    vell text;
begin
    select m.curso into vell from matricula m
    where m.alumno = _alumno and m.retirado is null and m.curso <> _curso
      and m.curso in (select grupos_del_profesor(_curso, cedula(current_user::text)));
    if vell is null then
        return 0;
    end if;
    update matricula set curso = _curso where alumno = _alumno and curso = vell;
    update calificaciones.nota n set curso = _curso
    where n.cedula = _alumno and n.curso = vell
      and exists (select 1 from calificaciones.parcial k where k.curso = _curso and k.ordre = n.ordre);
    return 1;
end $$;

-- correos de los estudiantes del curso (grupo) o de todos los grupos de la asignatura del docente
create or replace function alumnos_del_profesor_en_el_grupo(_profesor text, _curso text) returns table (_mail text)
    language sql stable
    as $$
    select p.mail::text from matricula m join persona p on p.cedula = m.alumno
    where m.curso = _curso and m.retirado is null and p.mail is not null
      and exists (select 1 from imparte i where i.curso = _curso and i.profesor = _profesor)
    order by p.apellido1
    $$;

create or replace function alumnos_del_profesor_en_el_curso(_profesor text, _curso text) returns table (_mail text)
    language sql stable
    as $$
    select x._mail from grupos_del_profesor(_curso, _profesor) g, alumnos_del_profesor_en_el_grupo(_profesor, g) x
    $$;

-- ---------------------------------------------------------------------------------
-- csv de notas: las cedulas del stream que no son de nadie
-- ---------------------------------------------------------------------------------

create or replace function pag_check_columna_cedulas_existentes_stream(stream text) returns table (_cedula text)
    language sql stable
    as $$
    select c from unnest(string_to_array(stream, valor_configuracion('primer_separador'))) c
    where c <> '' and not exists (select 1 from persona p where p.cedula = c)
    $$;

-- ---------------------------------------------------------------------------------
-- enunciados (archivo de examenes, practicas, ejercicios y otros documentos del area)
-- ---------------------------------------------------------------------------------

-- los enunciados de la categoria de la asignatura o, sin asignatura, de todas las del area
create or replace function enunciados_de_asignatura_o_area_y_categoria(_asignatura text, _area text, _categoria text)
    returns table (curso text, titulo text, asignatura text, tema text, fichero text, codigo text, archivo text)
    language sql stable
    as $$
    select mmmaa(e.fecha), e.titulo, e.asignatura, e.tema, regexp_replace(e.archivo, '^.*/', ''), e.codigo, e.archivo
    from enunciado e join asignatura a on a.asignatura = e.asignatura
    where e.categoria = _categoria
      and (e.asignatura = _asignatura or (_asignatura is null and a.area = _area))
      and e.codigo not like '%\_borrado'
    order by e.fecha desc, e.titulo
    $$;

-- lo que se muestra
create or replace function vista_enunciados_de_asignatura_o_area_y_categoria(_asignatura text, _area text,
                                                                              _categoria text)
    returns table (curso text, titulo text, asignatura text, tema text, fichero text)
    language sql stable
    as $$
    select curso, titulo, asignatura, tema, fichero
    from enunciados_de_asignatura_o_area_y_categoria(_asignatura, _area, _categoria)
    $$;

-- el siguiente codigo libre: acronimo + MMMAA de hoy + numero (los caracteres 5 a 9 son la fecha)
create or replace function default_codigo_enunciado(_asignatura text) returns text
    language sql stable
    as $$
    select x || '-' || lpad((1 + (select count(*) from enunciado where codigo like x || '%'))::text, 2, '0')
    from (select acronimo || upper(mmmaa(current_date)) as x from asignatura where asignatura = _asignatura) t
    $$;

-- ---------------------------------------------------------------------------------
-- forum de las asignaturas
-- ---------------------------------------------------------------------------------

create or replace function forum_asignatura(_asignatura text)
    returns table (usuario text, instante timestamp, msg text)
    language sql stable
    as $$
    select coalesce(nullif(alias_y_apellido(f.usuario), ''), f.usuario), f.instante, f.msg
    from forum f where f.asignatura = _asignatura
    order by f.instante desc
    $$;

create or replace function add_to_forum(_asignatura text, _msg text) returns integer
    language plpgsql
    as $$
declare
    n integer;
begin
    insert into forum (asignatura, usuario, msg) values (_asignatura, current_user, _msg);
    get diagnostics n = row_count;
    return n;
end $$;
