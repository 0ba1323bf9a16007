/*
 * Colors block comments in linker script documents with the theme color for C multi-line comments.
 * One scanner field drives a single damager-repairer for the default content type, and reconfigure
 * rebuilds its rule from the current theme. Once installed, any change in the workbench preference
 * node rebuilds the rule and redraws the viewer, until uninstall detaches that listener.
 */
package com.st.stm32cube.ide.mcu.linker.ui.editors;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.swt.graphics.Color;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.themes.ITheme;
import org.eclipse.ui.themes.IThemeManager;

/**
 * Specific PresentationReconciler for Linker Script documents.
 */
@SuppressWarnings("restriction")
public class LdReconciler extends PresentationReconciler {

	private RuleBasedScanner fScanner = new RuleBasedScanner();
	private IEclipsePreferences.IPreferenceChangeListener fListener;

	public LdReconciler() {
		reconfigure();

		// The same scanner object is kept, so later reconfigure calls swap its rules in place and
		// this damager-repairer uses them without being replaced.
		DefaultDamagerRepairer dr = new DefaultDamagerRepairer(fScanner);
		setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
		setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);
	}

	private void reconfigure() {
		IThemeManager themeManager = PlatformUI.getWorkbench().getThemeManager();
		ITheme currentTheme = themeManager.getCurrentTheme();
		ColorRegistry colorRegistry = currentTheme.getColorRegistry();

		// The token keeps the color read now, so a theme change only shows once reconfigure builds
		// a new token.
		Color color = colorRegistry.get("org.eclipse.cdt.ui.c_multi_line_comment");
		TextAttribute attribute = new TextAttribute(color);
		Token token = new Token(attribute);

		// Matches C-style block comments; unreads everything if no closing "*/" is found
		IRule rule = new IRule() {
			@Override
			public IToken evaluate(ICharacterScanner scanner) {
				int c;

				c = scanner.read();
				if (c != ICharacterScanner.EOF && c == '/') {
					c = scanner.read();
					if (c == '*') {
						// Counts characters read in the comment body so that, at EOF, every one
						// can be handed back.
						int count = 0;
						while (c != ICharacterScanner.EOF) {
							c = scanner.read();
							count++;
							if (c == '*') {
								c = scanner.read();
								if (c == '/') {
									return token;
								} else {
									scanner.unread();
								}
							}
						}

						for (int i = 0; i < count; i++)
							scanner.unread();
					}

					// Undoes the second read, and the next line undoes the first, leaving the
					// scanner where it started.
					scanner.unread();
				}
				scanner.unread();

				return Token.UNDEFINED;
			}
		};
		fScanner.setRules(new IRule[] { rule });
	}

	@Override
	public void install(ITextViewer viewer) {
		super.install(viewer);

		IEclipsePreferences node = InstanceScope.INSTANCE.getNode("org.eclipse.ui.workbench");
		fListener = event -> {
			reconfigure();
			// New rules do not restyle text already drawn, so the viewer must redraw.
			viewer.invalidateTextPresentation();
		};
		node.addPreferenceChangeListener(fListener);
	}

	@Override
	public void uninstall() {
		// Removes the listener that install added to this same node.
		InstanceScope.INSTANCE.getNode("org.eclipse.ui.workbench").removePreferenceChangeListener(fListener);
		super.uninstall();
	}

}
