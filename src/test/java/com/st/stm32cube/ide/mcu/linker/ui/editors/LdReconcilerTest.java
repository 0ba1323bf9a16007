/*
 * Checks that LdReconciler colours only closed block comments with the theme's comment colour, and
 * that it recolours them after a preference change. Both tests share the one host and colour
 * registry, which the static field starts once.
 */
package com.st.stm32cube.ide.mcu.linker.ui.editors;

import static org.junit.Assert.assertEquals;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class LdReconcilerTest {

	/**
	 * A static initializer starts the host once for the class, before any test creates a Shell.
	 */
	private static final ColorRegistry colors = LdReconcilerExample.startHost();

	private static Color colourAt(SourceViewer viewer, int offset) {
		return viewer.getTextWidget().getStyleRangeAtOffset(offset).foreground;
	}

	@Test
	public void coloursClosedBlockCommentsOnly() {
		String text = "/**/ x /* a **/ a//* b */ /* open";
		String mask = "cccc   cccccccc   ccccccc        ";
		SourceViewer viewer = LdReconcilerExample.open(new Shell(), text);
		for (int i = 0; i < text.length(); i++) {
			Color expected = mask.charAt(i) == 'c' ? colors.get(LdReconcilerExample.COMMENT) : null;
			assertEquals("offset " + i, expected, colourAt(viewer, i));
		}
	}

	@Test
	public void repaintsInNewColourOnPreferenceChange() {
		SourceViewer viewer = LdReconcilerExample.open(new Shell(), "/* c */");
		RGB red = new RGB(200, 0, 0);
		colors.put(LdReconcilerExample.COMMENT, red);
		// Writing any key to this node fires a preference change, and the test expects the viewer
		// to be repainted in the registry's new red.
		InstanceScope.INSTANCE.getNode("org.eclipse.ui.workbench").put("any", "value");
		assertEquals(red, colourAt(viewer, 0).getRGB());
	}
}
