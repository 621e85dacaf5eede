package solver;

import data.Data;

import solver.fd.variable.FDVariable;
import solver.fd.variable.selection.VariableSelectionAdapter;

// selects the assay with highest current coverage
public class AssayVariableSelection extends VariableSelectionAdapter
{
	private Data data;

	public AssayVariableSelection( FDVariable[] variables, Data data)
	{
		super( variables );
		this.data = data;
	}

	@Override
	public boolean replaceSelectedVariable( FDVariable selectedVariable, FDVariable variable )
	{
		// is the new coverage bigger then the old one?
		int selectedAssay = data.getAssayCurrentCoverage().get( selectedVariable.getName() ); 
		int assay = data.getAssayCurrentCoverage().get( variable.getName() );
		// The comparison is strictly greater, so on equal coverage the variable selected first is
		// kept. A name absent from the coverage map makes the Integer unboxing throw
		// NullPointerException.
		if ( selectedAssay < assay )
			return true;
		else
			return false;
	} // replaceSelectedVariable
} // AssayVariableSelection
