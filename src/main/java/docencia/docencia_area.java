/*
 * A Swing panel shows one area's teaching content as two left-placed tabs, "cursos" and
 * "enunciados", and remembers the selected tab per area in an integer setting keyed by the area
 * code. The constructor builds the tab pane, fills it through reset, then restores the saved
 * index. Each tab change saves the index and asks the administrator to refresh colours, except
 * while construction phase 2 is open.
 */
package docencia;

import docencia.cursos.Cursos;
import docencia.enunciados.Enunciados;

import gestion.area.Area;
import gestion.persona.profesor.Profesor;

import lannolia.administrador.Administrador;
import lannolia.administrador.docencia_2;
import lannolia.app.settings;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import lib.colors;
import lib.lib_2;

public class docencia_area extends JPanel {

	Administrador				adm;
	public Area					area;

	Enunciados					enunciados;

	public Cursos				cursos;
	Profesor					quisoc;

	private JTabbedPane tab;

	public docencia_area(Administrador _a, int area_codi_de_dreta_arbre) {
		
		initComponents();

		adm = _a;
		area = new Area(area_codi_de_dreta_arbre);

		// reset must run before the saved index is checked, because the range test relies on the
		// tabs already being added.
		reset();
		
		int p = lannolia.app.settings.get_integer_setting("tab_docencia_"+area.codigo.s);
		// With two tabs, a stored value of 5 or -1 fails this check and falls back to the first
		// tab.
		if (p < 0 || p >= tab.getComponentCount()) {
			lib.lib_2.output("error get_setting() tab_docencia out of range");
			p = 0;
		}
		
		tab.setSelectedIndex(p);
	}

	private void add_tabs() {
		
		// Opens construction phase 2 so that cambia_pestanya, which checks construyendo(2), skips
		// saving while tabs are removed and re-added.
		lib_2.inicio_construccion(2);
		
		tab.setFont(lannolia.app.settings.font_titulos);
		tab.removeAll();
		tab.setTabPlacement(JTabbedPane.LEFT);
		
		cursos = new Cursos(adm,area);
		tab.addTab("cursos", cursos);
		
		enunciados = new Enunciados(adm,area);
		tab.addTab("enunciados", enunciados);
		
		lib_2.fin_construccion(2);
	}
	
	private void reset() {
		
		add_tabs();
		color_pels_tabs_no_seleccionats();
		
		this.setVisible(true);
	}

	private void color_pels_tabs_no_seleccionats() {
		
		int j;

		int n = tab.getTabCount();
		for (j = 0; j < n; ++j) {
			tab.setForegroundAt(j, lib.colors.get_color(0));
			tab.setBackgroundAt(j, lib.colors.get_color(5));
		}
	}
	
	/**
	 * Stores -1 when no tab is selected, which the constructor later rejects as out of range.
	 */
	public void salva_pestanyes() {
		
		int n = tab.getSelectedIndex();
		String clau = "tab_docencia_"+area.codigo.s;
		lannolia.app.settings.set_integer_setting(clau, n);	
	}

	private void initComponents() {
		
		tab = new JTabbedPane();

		setOpaque(false);

		tab.setOpaque(true);
		tab.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				cambia_pestanya(evt);
			}
		});
		tab.addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent evt) {
				refreshCoursePageOnShown(evt);
			}
		});
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(tab, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
		);
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		    .addComponent(tab, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
		);
	}

	private void cambia_pestanya(ChangeEvent evt) {
		
		// Prevents the selection events from removeAll and addTab from overwriting the stored tab.
		if (lib_2.construyendo(2))
			return;
		
		salva_pestanyes();

		adm.posa_colors();
	}

	private void refreshCoursePageOnShown(ComponentEvent evt) {
		docencia_2.update_pagina_cursos_profesor_usuario_actual(area);
	}

	public void refresca_colors() {

		tab.setBackground(lib.colors.get_color(1));
		
		// cursos and enunciados exist only after add_tabs, which the constructor runs through
		// reset.
		cursos.refresca_colors();
		enunciados.refresca_colors();
	}
	
	public void ensenya_t() {

		docencia_2.update_pagina_cursos_profesor_usuario_actual(area);
		cursos.ensenya_t();
	}
}
