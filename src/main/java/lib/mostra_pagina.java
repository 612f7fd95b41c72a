/*
 * Shows a Pagina's contents in a dialog: an info text at the top, a table filled cell by cell from
 * the page, a row-count label, and buttons to close the dialog or export the rows to a CSV file.
 * The constructor builds the Swing components first, then swaps in a styled text area for the
 * info, fills the table from the page, and finally makes the dialog visible. The Pagina held in p
 * feeds the count label, the table and the CSV export.
 */
package lib;

import atributos.comunes.dialogo;

import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;

public class mostra_pagina extends dialogo {
/**
 * titol keeps the col argument, not the window title.
 */
model modelo; String titol;
/**
 * ta takes the place of the generated ta_info as the info viewport once set_info runs.
 */
Pagina p; text_area_con_imagen ta;

    /**
     * Order matters: initComponents must run first because set_info, set_quants and the table
     * steps use the components it creates, and p must be assigned before set_quants reads p.n and
     * before the table is built and filled.
     */
    public mostra_pagina( Pagina pagina, String info, String tit, String col, String elementos, int color  ) {
		super( color );
		initComponents();
        this.setTitle( tit ); this.titol = col; set_info( info );
		p = pagina; set_quants( elementos );
        boto_csv.setToolTipText( refranys.clica() + " si " + refranys.quieres() + " " + refranys.guardar() + " esos datos");
        boto_text.pinta( boto_csv ); boto_text.pinta( boto_ok );
		construeix_taula();
		omple();

		setVisible( true );
	}
    /**
     * Same as the main constructor, with a generic window title.
     */
    public mostra_pagina( Pagina pagina, String info, String col, String elementos, int color ) {
        this( pagina, info, "Conjunto genérico de valores", col, elementos, color );
    }
    /**
     * Replaces the generated ta_info in the info scroll pane with a text_area_con_imagen whose
     * text colour contrasts with the dialog colour.
     */
    void set_info( String info ) {
        ta = new text_area_con_imagen( color );
        scp_info.setViewportView( ta );
        ta.setForeground( colors.subtope_contrast( color ) );

        ta.setText( info );
    }
    void set_quants( String elementos ) {
        // The label shows the row count followed by the caller's noun; for example, 12 rows and
        // elementos "clientes" give "12 clientes".
        label_quants.setText( p.n + " " + elementos );
        label_quants.setForeground( colors.subtope_contrast( color ) );
    }
	private void construeix_taula() {
		// Column headers come from the page's title row, so the model gets one title per entry in
		// p.titulos.c.
		String tc[] = p.titulos.c;
		modelo = new model( t, tc );
	}
	private void omple() {
		int n = p.n;
		// The row count is set before filling so that setValueAt can address every row; with p.n
		// of zero the table stays empty.
		modelo.setNumRows( n );
		for ( int i=0; i<n; i++ ) {
			// The inner loop runs over p.m columns, and each cell holds the string that p.dom
			// returns for row i and column j.
			for ( int j=0; j<p.m; j++ ) {
				String item = p.dom( i, j );
				modelo.setValueAt( item, i, j );
			}
		}

	}

    private void initComponents() {

        scp_llista = new JScrollPane();
        t = new JTable();
        scp_info = new JScrollPane();
        ta_info = new JTextArea();
        boto_ok = new JButton();
        boto_csv = new JButton();
        label_quants = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // Placeholder model with one empty column; construeix_taula builds the real model
        // afterwards.
        t.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                ""
            }
        ));
        scp_llista.setViewportView(t);

        scp_info.setBorder(null);

        ta_info.setEditable(false);
        ta_info.setColumns(20);
        ta_info.setRows(5);
        ta_info.setBorder(null);
        ta_info.setOpaque(false);
        scp_info.setViewportView(ta_info);

        boto_ok.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/ok_petit.png"))); // NOI18N
        boto_ok.setBorder(null);
        boto_ok.setOpaque(false);
        boto_ok.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ok(evt);
            }
        });

        boto_csv.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/bajar.png"))); // NOI18N
        boto_csv.setBorder(null);
        boto_csv.setOpaque(false);
        boto_csv.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                csv(evt);
            }
        });

        label_quants.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        label_quants.setText("elementos");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(30, 30, 30)
                        .addComponent(scp_info))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(0, 96, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(boto_csv, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(boto_ok, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                            .addComponent(scp_llista, GroupLayout.PREFERRED_SIZE, 422, GroupLayout.PREFERRED_SIZE)
                            .addComponent(label_quants, GroupLayout.PREFERRED_SIZE, 422, GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 63, Short.MAX_VALUE)))
                .addGap(30, 30, 30))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(30, 30, 30)
                .addComponent(scp_info, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(30, 30, 30)
                .addComponent(scp_llista, GroupLayout.PREFERRED_SIZE, 184, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(label_quants)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(boto_ok, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
                    .addComponent(boto_csv, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // pack sizes the dialog from the layout before it is centred on the screen.
        pack();
        setLocationRelativeTo(null);
    }            
    private void ok(java.awt.event.ActionEvent evt) {
        // Hides the dialog rather than disposing it, and sets alta_ok so that code reading this
        // flag sees that the user confirmed.
        alta_ok = true;
        this.setVisible( false );
    }

    private void csv(java.awt.event.ActionEvent evt) {
        String tit = "Seleccione dónde guardar esta lista";
        // The suggested file name is the first column title plus .csv; for example, a first column
        // titled Nombre gives Nombre.csv.
        String def = p.titulos.c[0] +".csv";
        File f = fichero.dlg_save( tit, def, this, color+1 );
        // A null file means the save dialog was cancelled, so nothing is written.
        if( f != null ) {
            String absolute = f.getAbsolutePath();
            // The saved file is opened only when write_csv reports success.
            if( p.write_csv( absolute ) )
                fichero.obrir_fitxer_local( absolute  );
        }
}
	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">
	// Variables declaration - do not modify
private JButton boto_csv;
private JButton boto_ok;
private JLabel label_quants;
private JScrollPane scp_info;
private JScrollPane scp_llista;
/**
 * Table that construeix_taula hands to the model and that omple fills.
 */
private JTable t;
private JTextArea ta_info;
    // End of variables declaration 
	// </editor-fold>

}
