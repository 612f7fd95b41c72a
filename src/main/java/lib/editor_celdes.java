/*
 * Table cell editor that reuses one text field for every cell. Each edit fills it with the cell's
 * String value and recolours it with palette entries 0 and 5. The edited text is handed back to
 * the table as a String.
 */
package lib;

import lannolia.app.settings;

import java.awt.Component;
import java.awt.Font;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class editor_celdes 
       extends AbstractCellEditor
       implements TableCellEditor 
      {
      private JTextField component;
      
      public editor_celdes() 
          {
          this.component = new JTextField();
          this.component.setFont(settings.font_llistes_petites);
          
          }

      public editor_celdes
                (
                boolean negreta
                ) 
          {
          this();
          // Bold is applied whatever value is passed.
          posa_negreta();
          }
      
      private void posa_negreta()
          {
          // Takes its size from settings.font_llistes, not from the smaller font set by the
          // no-argument constructor.
          Font font = new Font(settings.font_llistes.getFamily(),java.awt.Font.BOLD, settings.font_llistes.getSize());
          this.component.setFont(font);
          }      
      
      

        @Override
        public Component getTableCellEditorComponent
                    (
                    JTable table, 
                    Object value, 
                    boolean isSelected, 
                    int rowIndex, 
                    int vColIndex
                    ) 
               {
               // The cell value must be a String or null, otherwise the cast throws.
               this.component.setText((String) value);
               this.component.selectAll();
               this.component.setBorder(BorderFactory.createLineBorder(colors.get_color(0), 10, true));
               this.component.setBackground(colors.get_color(0));
               this.component.setForeground(colors.get_color(5));
               this.component.setCaretColor(colors.get_color(5));
               
               this.component.setAlignmentX(Component.RIGHT_ALIGNMENT);
               
               
               // setCaretPosition also moves the mark, so the field opens with the caret before
               // the first character.
               this.component.setCaretPosition(0); // Posicio inicial
               
                return this.component;
                }

        @Override
        public Object getCellEditorValue() {
            // Read by JTable when editing stops and stored as the new cell value.
            return this.component.getText();
        }
        }
