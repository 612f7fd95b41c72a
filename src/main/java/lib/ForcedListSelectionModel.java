/*
 * Single-selection model whose clearSelection and removeSelectionInterval do nothing, so a
 * selection cannot be removed through them.
 */
package lib;

import javax.swing.DefaultListSelectionModel;

public class ForcedListSelectionModel extends DefaultListSelectionModel{
	public ForcedListSelectionModel () {
		setSelectionMode (SINGLE_SELECTION);
	}

	@Override
	public void clearSelection(){
	}

	@Override
	public void removeSelectionInterval(int index0,int index1){
	}
}
