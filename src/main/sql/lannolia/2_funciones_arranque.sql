-- lannolia: funciones del arranque que faltaban: las que llaman los paneles de la ventana
-- principal al construirse (docencia, asignaturas, investigacion) y el aviso de sustitucion
-- que se envia al entrar en el ordenador de un aula en horas de clase.

-- ---------------------------------------------------------------------------------
-- docencia: cursos del area que imparte el usuario (los archivados en modo archivo)
-- ---------------------------------------------------------------------------------

create or replace function pagina_cursos_profesor_usuario_actual(_area text) returns setof text
    language sql stable
    as $$
    select c.codigo
    from curso c
    join asignatura a on a.asignatura = c.asignatura
    join imparte i on i.curso = c.codigo
    where a.area = _area
      and i.profesor = cedula(current_user::text)
      and coalesce(c.estado = 'archivado', false) = get_boolean_setting('modo_archivo', current_user::text)
    order by c.codigo
    $$;

-- los mismos cursos, con los datos de cursos_total y cuantos estudiantes y clases tienen
create or replace function cursos_total_user(_area text)
    returns table (codigo text, _inicio date, _semanas integer, _fin date, _dias integer, _horario text,
                   _estado text, _background bigint, _foreground integer, _asignatura text, _ingenieria text,
                   _area text, _semestre text, _acronimo text, _teoria interval, _practica interval,
                   _extras interval, _unidad_de_organizacion_curricular text, _creditos numeric,
                   _codigo_publico text, numero_alumnos_curso bigint, quantas_clases_curso bigint)
    language sql stable
    as $$
    select t.*,
           (select count(*) from matricula m where m.curso = t.codigo and m.retirado is null),
           (select count(*) from clase c where c.curso = t.codigo)
    from cursos_total t
    where t.codigo in (select pagina_cursos_profesor_usuario_actual($1))
    order by t.codigo
    $$;

-- ---------------------------------------------------------------------------------
-- asignaturas: cursos del area en que esta matriculado el usuario
-- ---------------------------------------------------------------------------------

create or replace function pagina_cursos_area_alumno_usuario_actual(_area text)
    returns table (_curso text, _asignatura text, _estado text)
    language sql stable
    as $$
    select c.codigo, c.asignatura, c.estado
    from matricula m
    join curso c on c.codigo = m.curso
    join asignatura a on a.asignatura = c.asignatura
    where a.area = _area
      and m.alumno = cedula(current_user::text)
      and m.retirado is null
      and coalesce(c.estado = 'archivado', false) = get_boolean_setting('modo_archivo', current_user::text)
    order by c.codigo
    $$;

-- ---------------------------------------------------------------------------------
-- investigacion: proyectos de un area y grupos (columnas en el orden de las listas)
-- ---------------------------------------------------------------------------------

create or replace function proyectos_area(_area text)
    returns table (codigo text, investigador text, titulo text, financiacion text)
    language sql stable
    as $$
    select p.codigo,
           (select string_agg(nombres_y_apellidos(x.cedula), ', ') from participa x
            where x.proyecto = p.codigo and x.rol = 'investigador principal'),
           p.titulo, p.financiacion
    from proyecto p
    join implica i on i.proyecto = p.codigo
    where i.area = _area
    order by p.codigo
    $$;

create or replace function grupos()
    returns table (codigo text, grupo text, investigador text, miembros bigint)
    language sql stable
    as $$
    select g.codigo, g.grupo,
           (select string_agg(nombres_y_apellidos(m.persona), ', ') from miembros m
            where m.grupo = g.codigo and lower(m.calidad) = 'investigador principal'),
           (select count(*) from miembros m where m.grupo = g.codigo)
    from grupo g
    order by g.codigo
    $$;

-- ---------------------------------------------------------------------------------
-- aviso a los docentes del curso de que el usuario les sustituye en esta sesion
-- ---------------------------------------------------------------------------------

create or replace function envia_mail_informant_has_estat_sustituit(_curso text, _sesion integer) returns integer
    language plpgsql
    as $$
declare
    c clase;
    p persona;
    n integer := 0;
begin
    select * into c from clase where curso = _curso and sesion = _sesion;
    for p in select x.* from imparte i join persona x on x.cedula = i.profesor
             where i.curso = _curso and x.usuario is distinct from current_user::text loop
        perform send(null,
                     'LANNOLIA: ha sido sustituid' || case when p.sexo = 'mujer' then 'a' else 'o' end
                         || ' en ' || c.curso,
                     'Estimad' || case when p.sexo = 'mujer' then 'a ' else 'o ' end || p.alias || ':<CR><CR>'
                         || alias_y_apellido(current_user::text) || ' ha entrado en LANNOLIA en el aula '
                         || nombre_aula(c.aula, c.campus) || ' durante la clase ' || _sesion || ' de ' || c.curso
                         || ', del ' || to_char(c.instante, 'DD/MM/YYYY HH24:MI') || ', y le sustituye en ella.',
                     '',
                     p.mail || '|para|' || alias_y_apellido(p.alias, p.apellido1));
        n := n + 1;
    end loop;
    return n;
end $$;

-- ---------------------------------------------------------------------------------
-- calificaciones de un curso: una fila por parcial, en su orden (la fila i es el parcial i+1)
-- ---------------------------------------------------------------------------------

create or replace function calificaciones(_curso text)
    returns table (titulo text, curso text, ordre integer, peso numeric, publicada timestamp)
    language sql stable
    as $$
    select coalesce(n.nom, 'Parcial ' || p.ordre), p.curso, p.ordre, p.peso, p.publicada
    from calificaciones.parcial p
    left join parciales n on n.ordre = p.ordre
    where p.curso = _curso
    order by p.ordre
    $$;
