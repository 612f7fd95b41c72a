/*
 * Panel listing semesters with their subject and course counts in single-selection mode; modifying
 * a row opens SemestreDlg for that semester, while adding and removing are not supported.
 */
package gestion.semestre;

import lannolia.administrador.Administrador;
import lannolia.app.settings;

import java.awt.Font;

import lib.panel;

public class Semestres extends panel {

    public Semestres(Administrador _pare) {
        super(_pare,"semestres");

        String[] tc={"semestre","asignaturas","cursos"};
        int[] widths={600,75,75};
        Font[] fonts={settings.font_llistes,settings.font_llistes,settings.font_llistes,settings.font_llistes_petites,settings.font_llistes,settings.font_llistes,settings.font_llistes};
        init("semestres",tc,widths,fonts);
        single_selection();
    }

    @Override
    protected boolean alta() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected boolean modificacio(int i) {
        // Column 0 holds the semester name, from which the dialog resolves degree and group.
        String s=(String) m.getValueAt(i, 0);
        new SemestreDlg(s,color+1);
        return true;
    }

    @Override
    protected boolean baixa(int i) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
