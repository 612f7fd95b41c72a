/*
 * Shows a dialog that creates a new report for a project or modifies an existing one. It builds an
 * Informe tied to the descriptor, title and file fields. Each focus loss on a text field, and each
 * file choice, re-runs enable_anadir, which enables the main button only when the report is valid
 * and, in modify mode, differs from the existing report. Pressing the button inserts or updates
 * through that Informe and hides the dialog when the database call succeeds. A null existing
 * report selects create mode; any other value selects modify mode for the life of the dialog.
 */
package investigacion.informe;

import atributos.comunes.dialogo;

import lannolia.app.cfg;
import lannolia.app.settings;

import investigacion.proyecto.Proyecto;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import lib.colors;
import lib.cursor;
import lib.lib_2;
import lib.refranys;

public class NuevoInforme extends dialogo
{
	/**
	 * Report being edited, built from this dialog's text fields in the constructor.
	 */
	public Informe		i;
	Proyecto			p;
	/**
	 * Existing report in modify mode and null in create mode; it also supplies the old key values
	 * used to find the row on update.
	 */
	Informe				x;

	public NuevoInforme(Informe _existent, Proyecto _p, int _color)
	{
		super (_color);
		// Must run first, because the lines below style the buttons and build i from the fields it
		// creates.
		initComponents();
		p = _p;
		x = _existent;
		alta_ok = false;
		boto_afegir.setFont (settings.font_botons);
		boto_archivo.setFont (settings.font_botons);
		edit_archivo.setFont (settings.font_llistes_petites);
		getContentPane().setBackground (colors.get_color (color));
		setIconImage (lib_2.icon());
		// i must exist before set_modificacio and enable_anadir, since both read it.
		i = new Informe (p, edit_descriptor, edit_titulo, edit_archivo);
		if (x == null)
			setTitle (cfg.main_titulo + "Nuevo informe proyecto " + p.codigo_y_titulo());
		else
			set_modificacio();
		// Sets the button text, tooltip and enabled state to match the starting values before the
		// dialog is shown.
		enable_anadir ();
		setVisible (true);
	}

	private void set_modificacio()
	{
		// Copies the existing report's values into i, then relabels the window and the main button
		// for modification.
		i.set_modificacio (x);
		setTitle (cfg.main_titulo + "Informe " + i.descriptor_y_proyecto ());
		boto_afegir.setText ("MODIFICAR ESTE INFORME");
	}

	@Override
	protected void enable_anadir()
	{
		// The button state comes from two checks in order: str_valid must return empty, then, only
		// in modify mode, igual against x must return non-empty, so an unchanged report cannot be
		// resubmitted. In create mode with an empty title, for example, the button is disabled and
		// its tooltip reads "Un informe debe tener un titulo".
		String tb = "AÑADIR ESTE INFORME";
		String ttta = i.str_valid();
		boolean enable = ttta.isEmpty();
		if (enable)
		{
			ttta = refranys.clicar() + "para añadir este informe";
			if (x != null)
			{
				tb = "MODIFICAR ESTE INFORME";
				// When nothing changed, igual returns an empty string, so the button ends up
				// disabled with an empty tooltip.
				ttta = i.igual (x);
				enable = !ttta.isEmpty();
				if (enable)
					ttta = refranys.clicar() + "para modificar else informe";
			}
		}
		boto_afegir.setText (tb);
		boto_afegir.setToolTipText (ttta);
		boto_afegir.setEnabled (enable);
	}

	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN:
	// BEGIN:initComponents
    private void initComponents() {
        edit_titulo = new JTextField();
        boto_afegir = new JButton();
        label_titulo = new JLabel();
        edit_archivo = new JTextField();
        label_quants = new JLabel();
        boto_archivo = new JButton();
        edit_descriptor = new JTextField();
        label_descriptor = new JLabel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Every component forwards key presses to tecla, so tecla_pulsada sees them whichever
        // component has focus.
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        edit_titulo.setFont(new Font("Times New Roman", 0, 24));
        // Tab order runs descriptor, title, file button, main button; edit_archivo is not
        // focusable and changes only through the ARCHIVO button.
        edit_titulo.setNextFocusableComponent(boto_archivo);
        edit_titulo.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                canvia_edit_titulo(evt);
            }
        });
        edit_titulo.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        boto_afegir.setFont(new Font("Times New Roman", 0, 24));
        // Placeholder text; enable_anadir replaces it before the dialog is shown.
        boto_afegir.setText("MODIFICAR ESTE INFORME");
        boto_afegir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                afegir(evt);
            }
        });
        boto_afegir.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        label_titulo.setFont(new Font("Tahoma", 0, 24));
        label_titulo.setForeground(new Color(255, 255, 255));
        label_titulo.setText("título");
        label_titulo.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        edit_archivo.setFont(new Font("Times New Roman", 0, 24));
        edit_archivo.setFocusable(false);
        edit_archivo.setNextFocusableComponent(boto_afegir);
        edit_archivo.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        label_quants.setForeground(new Color(255, 255, 255));
        label_quants.setHorizontalAlignment(SwingConstants.RIGHT);

        boto_archivo.setFont(new Font("Times New Roman", 0, 24));
        boto_archivo.setText("ARCHIVO");
        boto_archivo.setNextFocusableComponent(boto_afegir);
        boto_archivo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                anadir_archivo(evt);
            }
        });
        boto_archivo.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        edit_descriptor.setFont(new Font("Times New Roman", 0, 24));
        edit_descriptor.setNextFocusableComponent(edit_titulo);
        edit_descriptor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                cambia_edit_descriptor(evt);
            }
        });
        edit_descriptor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        label_descriptor.setFont(new Font("Tahoma", 0, 24));
        label_descriptor.setForeground(new Color(255, 255, 255));
        label_descriptor.setText("descriptor");
        label_descriptor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap(737, Short.MAX_VALUE)
                        .addComponent(label_quants)
                        .addGap(78, 78, 78))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(46, 46, 46)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(boto_archivo)
                                .addGap(18, 18, 18)
                                .addComponent(edit_archivo))
                            .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(label_descriptor)
                                    .addComponent(label_titulo))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(edit_titulo)
                                    .addGroup(layout.createSequentialGroup()
                                        .addComponent(edit_descriptor, GroupLayout.DEFAULT_SIZE, 157, Short.MAX_VALUE)
                                        .addGap(503, 503, 503))))))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(boto_afegir)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addGap(20, 20, 20))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(edit_descriptor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(label_descriptor))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(19, 19, 19)
                        .addComponent(edit_titulo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(18, 18, 18)
                        .addComponent(label_titulo)))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(edit_archivo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(boto_archivo))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(label_quants)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(boto_afegir, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
                .addGap(28, 28, 28))
        );

        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>
	// END:initComponents

	private void afegir(ActionEvent evt)
	{
		//GEN-FIRST:event_afegir
		anadir();
	}//GEN-LAST:event_afegir

	@Override
	public void anadir()
	{
		// Shows the wait cursor while the database work runs; any failure leaves the dialog open
		// for another try.
		cursor.cursor_rellotge (this);
		boolean retorna = false;
		// alta_ok, false from the constructor, prevents a second insert if the button is pressed
		// again after a successful one.
		if ((x == null) && !alta_ok)
		{
			if (!i.alta())
			{
				retorna = true;
			}
		}
		// In modify mode the update runs on every press.
		if (x != null)
		{
			if (!i.actualizacion (x))
			{
				retorna = true;
			}
		}
		// The cursor is restored before the early return, so a failure does not leave the wait
		// cursor showing.
		cursor.cursor_normal (this);
		if (retorna)
			return;
		// si todo ok, cerrar
		alta_ok = true;
		// The dialog is only hidden here, not disposed.
		setVisible (false);
	}

	private void canvia_edit_titulo(FocusEvent evt)
	{
		//GEN-FIRST:event_canvia_edit_titulo
		if (evt.getOppositeComponent() == null)
			return;
		// Calls the title attribute's no-argument set() and then re-evaluates the button.
		i.titulo.set();
		enable_anadir ();
	}//GEN-LAST:event_canvia_edit_titulo
	private void tecla(KeyEvent evt) {
		tecla_pulsada (evt);
	}
	/**
	 * A file choice may give i a new file and, when it had no title, a title taken from the file
	 * name, so the button state is recomputed.
	 */
	private void anadir_archivo(ActionEvent evt) {
		i.anadir_archivo ();
		enable_anadir ();
	}
	/**
	 * Same handling as the title field, applied to the descriptor.
	 */
	private void cambia_edit_descriptor(FocusEvent evt) {
		if (evt.getOppositeComponent() == null)
			return;
		i.descriptor.set();
		enable_anadir ();
	}
	// Variables declaration - do not modify
	private JButton boto_afegir;
	private JButton boto_archivo;
	private JTextField edit_archivo;
	private JTextField edit_descriptor;
	private JTextField edit_titulo;
	private JLabel label_descriptor;
	private JLabel label_quants;
	private JLabel label_titulo;
	// End of variables declaration//GEN-END:variables
}
