/*
 * Looks up Spanish nouns in a fixed table to give their plural, their singular, their gender and
 * the matching definite or indefinite article, with simple fallbacks for words not in the table.
 * Each table entry pairs the singular and plural forms with a gender flag. A separate exception
 * list holds feminine nouns that take "el". The static entry points lower-case the word and
 * delegate to one lazily created shared instance.
 */
package lib;

import java.util.ArrayList;
import java.util.List;

public class singulars_i_plurals {

    /**
     * Named flags so the table entries read as feminine or masculine instead of bare booleans.
     */
    private final static boolean femeni = true;
    private final static boolean masculi = false;

    /**
     * One table entry; its own article methods are not used by the lookups below, which work on
     * the flag directly.
     */
    private class mot {

        String singular;
        String plural;
        boolean femeni;

        public mot(String _m, String _p, boolean _f) {
            singular = _m;
            plural = _p;
            femeni = _f;
        }

        public String article_determinat() {
            if (femeni) {
                return "la";
            }
            return "el";
        }

        public String article_indeterminat() {
            if (femeni) {
                return "una";
            }
            return "un";
        }

    }

    /**
     * The table searched in insertion order; the first match wins.
     */
    List<mot> mots = new ArrayList<mot>();
    /**
     * Feminine singulars that still take the masculine definite article, as "el aula".
     */
    List<String> excepcions_a;

    public singulars_i_plurals() {
        mots.add(new mot("actividad", "actividades", femeni));
        mots.add(new mot("alumno", "alumnos", masculi));
        mots.add(new mot("área", "áreas", femeni));
        mots.add(new mot("área académica", "áreas académicas", femeni));
        mots.add(new mot("asignatura", "asignaturas", femeni));
        mots.add(new mot("asignación", "asignaciones", femeni));
        mots.add(new mot("auditorio", "auditorios", masculi));
        mots.add(new mot("aula", "aulas", femeni));
        mots.add(new mot("calificación", "calificaciones", femeni));
        mots.add(new mot("camión", "camiones", masculi));
        mots.add(new mot("cancha", "canchas", femeni));
        mots.add(new mot("currículum", "currículums", masculi));
        mots.add(new mot("curso", "cursos", masculi));
        mots.add(new mot("dato", "datos", masculi));
        mots.add(new mot("docente", "docentes", masculi));
        mots.add(new mot("documento", "documentos", masculi));
        mots.add(new mot("estudiante", "estudiantes", masculi));
        mots.add(new mot("evaluación", "evaluaciones", femeni));
        mots.add(new mot("lab", "labs", masculi));
        mots.add(new mot("lápiz", "lápices", masculi));
        mots.add(new mot("preinscrito", "preinscritos", masculi));
        mots.add(new mot("profesor", "profesores", masculi));
        mots.add(new mot("puntuación", "puntuaciones", femeni));
        mots.add(new mot("sala", "salas", femeni));
        mots.add(new mot("título", "títulos", masculi));
        mots.add(new mot("trámite", "trámites", masculi));

        excepcions_a = new ArrayList<String>();
        excepcions_a.add("agua");
        excepcions_a.add("aula");
        excepcions_a.add("área");
        excepcions_a.add("área académica");
    }

    /**
     * A word missing from the table is reported as feminine by default.
     */
    boolean isFeminine(String _mot) {
        for (mot m : mots) {
            if (m.singular.equals(_mot)) {
                return m.femeni;
            }
        }

        return true;
    }

    /**
     * Unknown words just get an "s" appended, so "mesa" becomes "mesas"; table words use the
     * stored form, so "lápiz" gives "lápices".
     */
    String findPlural(String _mot) {
        for (mot m : mots) {
            if (m.singular.equals(_mot)) {
                return m.plural;
            }
        }

        return _mot + "s";
    }

    /**
     * Table plurals map back exactly ("lápices" gives "lápiz"); otherwise one trailing "s" is
     * removed, so "mesas" gives "mesa" and "profesores" not in the table would give "profesore".
     */
    String findSingular(String _mot) {
        for (mot m : mots) {
            if (m.plural.equals(_mot)) {
                return m.singular;
            }
        }

        if (_mot.endsWith("s")) {
            return _mot.substring(0, _mot.length() - 1);
        }
        return _mot;
    }

    // la/el
    String articleDeterminat(String _mot) {
        for (mot m : mots) {
            if (m.singular.equals(_mot) || m.plural.equals(_mot)) {
                if (m.femeni) {
                    if (excepcions_a.contains(m.singular)) //"un área, algunos estudios, buensos dias"
                    {
                        return "el";
                    }
                    return "la";
                } else {
                    return "el";
                }
            }
        }

        return null;
    }

    //una/un
    String articleIndeterminat(String _mot) {
        // Ignores the exception list, so "área" gives "una"; unknown words give null.
        for (mot m : mots) {
            if (m.singular.equals(_mot) || m.plural.equals(_mot)) {
                if (m.femeni) {
                    return "una";
                } else {
                    return "un";
                }
            }
        }

        return null;
    }

    /**
     * Created on the first static call and reused by all later ones.
     */
    public static singulars_i_plurals sip = null;

    public static String plural(String paraula) {
        if (sip == null) {
            sip = new singulars_i_plurals();
        }
        // The input is lower-cased first, so "Curso" gives "cursos" and the result is always lower
        // case; a null word throws a NullPointerException.
        return sip.findPlural(paraula.toLowerCase());
    }

    public static String singular(String paraula) {
        if (sip == null) {
            sip = new singulars_i_plurals();
        }
        return sip.findSingular(paraula.toLowerCase());
    }

    public static String article_indeterminat(String paraula) {
        if (sip == null) {
            sip = new singulars_i_plurals();
        }
        return sip.articleIndeterminat(paraula.toLowerCase());
    }

    public static String article_determinat(String paraula) {
        if (sip == null) {
            sip = new singulars_i_plurals();
        }
        return sip.articleDeterminat(paraula.toLowerCase());
    }

    public static boolean es_femeni(String paraula) {
        if (sip == null) {
            sip = new singulars_i_plurals();
        }
        return sip.isFeminine(paraula.toLowerCase());
    }

}
