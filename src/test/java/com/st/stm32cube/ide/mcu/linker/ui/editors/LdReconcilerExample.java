/*
 * Stands in for an Eclipse host on the current thread so an LdReconciler can run without a
 * workbench. startHost creates a Display, registers a comment colour in a ColorRegistry, and mocks
 * the PlatformUI and PreferencesService statics so that the theme's colour registry and the
 * preference root resolve to local objects. open builds a SourceViewer, installs the reconciler
 * and loads the text. main shows the file named by args[0] and runs the event loop, and startHost
 * must run before open so the mocks are in place.
 */
package com.st.stm32cube.ide.mcu.linker.ui.editors;

import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.internal.preferences.EclipsePreferences;
import org.eclipse.core.internal.preferences.PreferencesService;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Stands in for the Eclipse host (theme colours, instance preferences) and shows the linker script
 * args[0] names in a viewer with an LdReconciler.
 */
@SuppressWarnings("restriction")
public class LdReconcilerExample {

	/**
	 * Theme key for the comment colour, used both when registering the colour and when tests look
	 * it up.
	 */
	static final String COMMENT = "org.eclipse.cdt.ui.c_multi_line_comment";

	/** Starts the host on this thread, and gives its theme's colours. */
	static ColorRegistry startHost() {
		// Creating the Display ties it to this thread, so the Shells made later on this thread use
		// it.
		new Display();
		ColorRegistry colors = new ColorRegistry();
		colors.put(COMMENT, new RGB(63, 127, 95));
		// Deep stubs let the whole chain down to getColorRegistry be stubbed in one when call, and
		// the static mock is never closed, so it stays active on this thread.
		mockStatic(PlatformUI.class, RETURNS_DEEP_STUBS);
		when(PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry()).thenReturn(colors);
		mockStatic(PreferencesService.class, RETURNS_DEEP_STUBS);
		// A real EclipsePreferences root gives preference lookups an actual node tree to read and
		// write.
		when(PreferencesService.getDefault().getRootNode()).thenReturn(new EclipsePreferences());
		return colors;
	}

	static SourceViewer open(Shell shell, String text) {
		SourceViewer viewer = new SourceViewer(shell, null, SWT.V_SCROLL | SWT.H_SCROLL);
		new LdReconciler().install(viewer);
		viewer.setDocument(new Document(text));
		return viewer;
	}

	public static void main(String[] args) throws Exception {
		startHost();
		Shell shell = new Shell();
		shell.setLayout(new FillLayout());
		open(shell, Files.readString(Path.of(args[0])));
		shell.open();
		// The standard SWT loop dispatches pending events and sleeps when none are queued, until
		// the shell is disposed.
		while (!shell.isDisposed()) {
			if (!shell.getDisplay().readAndDispatch())
				shell.getDisplay().sleep();
		}
	}
}
