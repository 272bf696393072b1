package star.gui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URI;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleText;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

import star.Frame;

/**
 * Window whose construction alone makes it visible; callers only need to create it, with the main
 * Frame instance already existing, since init() reads its bounds.
 */
public class About extends JFrame
{
	/**
	 * Created at the field declaration, unlike the other links, so it already exists when any code
	 * in the constructor runs; all links share alignment value 10, which is
	 * SwingConstants.LEADING.
	 */
	private final LinkLabel linkLabelUrl = new LinkLabel(
			"http://www.project-home.example/", 10, LinkType.URL);
	/**
	 * Final link fields assigned once in the constructor; their identities are compared with == in
	 * both click handlers to decide which target a click opens.
	 */
	private final LinkLabel linkLabelEmail;
	private final LinkLabel linkLabelPiccolo;
	private final LinkLabel linkLabelJama;
	private final LinkLabel linkLabelJDOM;
	private final LinkLabel linkLabelMiglayout;
	private final LinkLabel linkLabelLGPL1;
	private final LinkLabel linkLabelLGPL2;
	private final LinkLabel linkLabelJavacc;

	/**
	 * Selects the kind of target a LinkLabel holds; the value is stored per label but click
	 * dispatch is decided by comparing label identities.
	 */
	private enum LinkType
	{
		EMAIL, URL
	}

	/**
	 * One static font instance shared by every plain label in the dialog, so all text renders at
	 * the same small 10-point size.
	 */
	private static Font font = new Font("Sans", Font.PLAIN, 10);

	/**
	 * Creates the link labels, attaches one shared listener instance to all nine, and only then
	 * calls init(), which lays them out and shows the window.
	 */
	public About()
	{
		super("About StaR2");
		// The label already set this font on itself in its constructor, so this line leaves its
		// appearance unchanged.
		linkLabelUrl.setFont(font);

		// The same URL string is the label's display text, its anchor href and, in
		// ListenerLinkLabel, a separate hard-coded literal; changing a target means updating every
		// copy.
		linkLabelEmail = new LinkLabel("bugs@project-home.example", 10,
				LinkType.EMAIL);
		linkLabelPiccolo = new LinkLabel("http://www.piccolo2d.org/", 10,
				LinkType.URL);
		linkLabelJama = new LinkLabel("http://math.nist.gov/javanumerics/jama/", 10,
				LinkType.URL);
		linkLabelJDOM = new LinkLabel("http://www.jdom.org/", 10, LinkType.URL);
		linkLabelMiglayout = new LinkLabel("http://www.miglayout.com/", 10, LinkType.URL);
		linkLabelLGPL1 = new LinkLabel("http://www.gnu.org/licenses/lgpl", 10, LinkType.URL);
		linkLabelLGPL2 = new LinkLabel("http://www.gnu.org/licenses/lgpl", 10, LinkType.URL);
		linkLabelJavacc= new LinkLabel("https://javacc.java.net/", 10, LinkType.URL);

		// A single stateless listener serves every link; it tells the labels apart by event
		// source.
		ListenerLinkLabel linker = new ListenerLinkLabel();

		linkLabelUrl.addMouseListener(linker);
		linkLabelEmail.addMouseListener(linker);
		linkLabelPiccolo.addMouseListener(linker);
		linkLabelJama.addMouseListener(linker);
		linkLabelJDOM.addMouseListener(linker);
		linkLabelMiglayout.addMouseListener(linker);
		linkLabelLGPL1.addMouseListener(linker);
		linkLabelLGPL2.addMouseListener(linker);
		linkLabelJavacc.addMouseListener(linker);

			// Must stay last: init() adds the labels to the panel and calls setVisible, so any
			// wiring placed after it would run on an already showing window.
			init();
	}

	/**
	 * Assembles the content top to bottom and finishes with pack() and setVisible(true); the size
	 * is fixed because setResizable(false) and the absolute layout positions assume a 650 by 600
	 * frame.
	 */
	private void init()
	{
		setBackground(Color.WHITE);
		// The preferred size is what pack() uses, so this pair of numbers sets the real window
		// size; the centring arithmetic below repeats the same 650 and 600 and must change with
		// it.
		Dimension preferedSize = new Dimension(650, 600);
		setPreferredSize(preferedSize);
		setResizable(false);

		// Centres using only the main frame's width and height, not its x and y, so the result is
		// relative to the screen origin. Example: a 1280 by 1024 main frame gives x = (1280 - 650)
		// / 2 = 315 and y = (1024 - 600) / 2 = 212; a main frame narrower than 650 gives a
		// negative x.
		Rectangle rectInfo = Frame.getInstance().getBounds();
		int width = rectInfo.width;
		int height = rectInfo.height;
		int x = (width - 650) / 2;
		int y = (height - 600) / 2;
		setLocation(x, y);

		// The icon is loaded from the classpath resource; Toolkit.getImage loads it lazily, so a
		// missing resource shows no icon instead of throwing here.
		setIconImage(Toolkit.getDefaultToolkit().getImage(
				About.class.getResource("/res/StaR2_logo_32x32.png")));
		// Panel für ScrollPane
		JScrollPane scrollPane = new JScrollPane();
		// Non-opaque so the scroll pane itself paints no background behind the image panel.
		scrollPane.setOpaque(false);
		// Content wider than the viewport is clipped instead of scrolled; only vertical scrolling
		// reaches the license text placed below the visible 600 pixels.
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		// Panel für Bild und Info
		ImagePanel infoPanel = new ImagePanel(new MigLayout(), Toolkit.getDefaultToolkit().getImage(
				About.class.getResource("/res/background.png")));
		// The white background is painted by super.paintComponent before the image is drawn over
		// it, so it only shows where the image is transparent or absent.
		infoPanel.setBackground(Color.WHITE);

		// StaR2-Info
		JLabel labelInfo = new JLabel();
		labelInfo.setFont(font);
		labelInfo
				.setText("<html><body><table><tr><td>Copyright \u00a9 2013</td></tr><tr><td>Abteilung Mustertechnik</td></tr>"
						+ "<tr><td>Musterhochschule Nord</td></tr><tr><td>Prof. Dr.-Ing. habil. E. Beispiel</td></tr></table></body></html>");


		// MigLayout "pos x y" places the component at absolute pixel coordinates inside the panel,
		// independent of the others; these coordinates line up with the background image.
		infoPanel.add(labelInfo, "pos 422px 168px");

		JLabel labelVersion = new JLabel();
		labelVersion.setFont(font);
		// The version text comes from the main frame class at window creation, so it reflects the
		// running build without further updates.
		labelVersion.setText("Version " + Frame.getStaRVersion());

		infoPanel.add(labelVersion, "pos 233px 250px");
		// Placed near the version label so the homepage link sits on the background image beside
		// the program details.
		infoPanel.add(linkLabelUrl, "pos 426px 260px");

		//Bugs, Anregungen und Fragen an...
		JLabel labelBugsCo = new JLabel("<html><body><p>   </p><br></br><br></br><br></br><br></br><br><p>Bugs, Anregungen und Fragen bitte an:<br></body></html>");
		labelBugsCo.setFont(font);
		// Its leading empty paragraphs and breaks push the visible sentence down within the label,
		// so its on-screen line is lower than the 345px anchor suggests.
		infoPanel.add(labelBugsCo,"pos 10px 345px");

		//Emailadresse klickbar
		infoPanel.add(linkLabelEmail, "pos 206px 430px");

		//Haftungsausschluss
		JLabel labelhaftung = new JLabel("<html><body><p>Dieses Programm wurde entwickelt von:<br>" +
		"<ul><li>Anna Muster</li>"+
		"<li>Jonas Beispiel</li>" +
		"<li>Lena Probe</li></ul><br><br></p>"+
		"<p><br><br>F\u00fcr dieses Programm besteht <b>KEINERLEI GARANTIE</b>!!<br>Eine kommerzielle Nutzung ist ausdr\u00fccklich verboten!!<br></p>"+
		"<p>   </p><br><p><u>Gew\u00e4hrleistungsausschluss</u><br>"+
		"Es besteht keinerlei Gew\u00e4hrleistung f\u00fcr das Programm, soweit dies gesetzlich zul\u00e4ssig ist. <br>"+
		"Sofern nicht anderweitig schriftlich best\u00e4tigt, stellen die Urheberrechtsinhaber das Programm <br>"+
		"so zur Verf\u00fcgung, 'wie es ist', ohne irgendeine Gew\u00e4hrleistung, weder ausdr\u00fccklich noch "+
		" implizit, <br>"+
		"einschlie\u00dflich - aber nicht begrenzt auf - die implizite Gew\u00e4hrleistung der Marktreife "+
		" oder der <br>"+
		"Verwendbarkeit f\u00fcr einen bestimmten Zweck. Das volle Risiko bez\u00fcglich Qualit\u00e4t und Leistungsf\u00e4higkeit <br>"+
		"des Programms liegt bei Ihnen. Sollte sich das Programm als fehlerhaft herausstellen, liegen die Kosten <br>"+
		"f\u00fcr notwendigen Service, Reparatur oder Korrektur bei Ihnen.<br>"+
		"</p><p>   </p><br>"+
		"<p><u>Haftungsbegrenzung</u><br>"+
		"In keinem Fall, au\u00dfer wenn durch geltendes Recht gefordert oder schriftlich zugesichert, ist der <br>"+
		"Urheberrechtsinhaber, Ihnen gegen\u00fcber f\u00fcr irgendwelche Sch\u00e4den haftbar, einschlie\u00dflich jeglicher <br>"+
		"allgemeiner oder spezieller Sch\u00e4den, Sch\u00e4den durch Seiteneffekte (Nebenwirkungen) oder Folgesch\u00e4den, <br>"+
		"die aus der Benutzung des Programms oder der Unbenutzbarkeit des "+
		" Programms folgen <br>"+
		"(einschlie\u00dflich - aber nicht beschr\u00e4nkt auf - Datenverluste, fehlerhafte Verarbeitung von Daten, Verluste, <br>"+
		"die von Ihnen oder anderen getragen werden m\u00fcssen, oder dem Unverm\u00f6gen des Programms, mit irgendeinem anderen <br>"+
		"Programm zusammenzuarbeiten), selbst wenn ein Urheberrechtsinhaber oder Dritter \u00fcber die M\u00f6glichkeit solcher Sch\u00e4den <br>"+
		"unterrichtet worden war.</p></body></html>");
		labelhaftung.setFont(font);
		// Starts at 350px and spans hundreds of pixels, which is why the library heading below is
		// positioned at 820px.
		infoPanel.add(labelhaftung,"pos 10px 350px");


		//Bibliotheken
		JLabel labelBibliotheken = new JLabel("<html><body><h4>StaR<sup>2</sup> verwendet die folgenden Bibliotheken:</h4></body></html>");
		labelBibliotheken.setFont(font);
		// Any growth of the disclaimer text above requires moving this heading and the license
		// block further down to avoid overlap.
		infoPanel.add(labelBibliotheken, "pos 10px 820px");

		JLabel labelLicense = new JLabel("<html><body><b>Piccolo. A Structured 2D Graphics Framework.</b> http://www.piccolo2d.org/<hr><p>Copyright \u00a9 2011, Piccolo2D Google Code Project Owners<br>All rights reserved.</p><p>Redistribution and use in source and binary forms, with or without modification,"+
		"are permitted provided<br>that the following conditions are met:</p>"+
		"<ul><li>Redistributions of source code must retain the above copyright notice, this list of conditions and"+
		"<br>the following disclaimer.</li>"+
		"<li>Redistributions in binary form must reproduce the above copyright notice, this list of conditions and the following"+
		"<br>disclaimer in the documentation and/or other materials provided with the distribution.</li></ul>"+
		"<p>THIS SOFTWARE IS PROVIDED BY THE COPYRIGHT HOLDERS AND CONTRIBUTORS \"AS IS\"AND ANY EXPRESS OR <br>"+
		"IMPLIED WARRANTIES, INCLUDING, BUT NOT LIMITED TO, THE IMPLIED WARRANTIES OF MERCHANTABILITY AND <br>"+
		"FITNESS FOR A PARTICULAR PURPOSE ARE DISCLAIMED. IN NO EVENT SHALL THE COPYRIGHT HOLDER OR <br>"+
		"CONTRIBUTORS BE LIABLE FOR ANY DIRECT, INDIRECT, INCIDENTAL, SPECIAL, EXEMPLARY, OR CONSEQUENTIAL <br>"+
		"DAMAGES (INCLUDING, BUT NOT LIMITED TO, PROCUREMENT OF SUBSTITUTE GOODS OR SERVICES; LOSS OF USE,"+
		"<br>DATA, OR PROFITS; OR BUSINESS INTERRUPTION) HOWEVER CAUSED AND ON ANY THEORY OF LIABILITY, WHETHER IN <br>"+
		"CONTRACT, STRICT LIABILITY, OR TORT (INCLUDING NEGLIGENCE OR OTHERWISE) ARISING IN ANY WAY OUT OF THE"+
		"<br>USE OF THIS SOFTWARE, EVEN IF ADVISED OF THE POSSIBILITY OF SUCH DAMAGE.</p><br><br>"+

		"<b>Jama Package for computing eigenvalues and eigenvectors</b> http://math.nist.gov/javanumerics/jama/<hr><p>This software is a cooperative product of The MathWorks and the National Institute of Standards"+
		"<br>and Technology (NIST) which has been released to the public domain. Neither The MathWorks nor NIST "+
		"<br>assumes any responsibility whatsoever for its use by other parties, and makes no guarantees, expressed "+
		"<br>or implied, about its quality, reliability, or any other characteristic.</p>"+
		"<br><br><b>MiGLayout 3.7.4</b> http://www.miglayout.com/<hr><p>Copyright \u00a9 2004, Mikael Grev, MiG InfoCom AB. (miglayout@miginfocom.com)<br>"+
		"All rights reserved.</p><p>Redistribution and use in source and binary forms, with or without modification, are permitted <br>"+
		"provided that the following conditions are met:</p>"+
		"<ul><li>Redistributions of source code must retain the above copyright notice, this list of conditions and "+
		"<br>the following disclaimer.</li>"+
		"<li>Redistributions in binary form must reproduce the above copyright notice, this list of conditions and the following"+
		"<br>disclaimer in the documentation and/or other materials provided with the distribution.</li>"+
		"<li>Neither the name of the MiG InfoCom AB nor the names of its contributors may be "+
		" used to endorse or"+
		"<br>promote products derived from this software without specific prior written permission.</li></ul>"+
		"<p>THIS SOFTWARE IS PROVIDED BY THE COPYRIGHT HOLDERS AND CONTRIBUTORS \"AS IS\"AND ANY EXPRESS OR <br>"+
		"IMPLIED WARRANTIES, INCLUDING, BUT NOT LIMITED TO, THE IMPLIED WARRANTIES OF MERCHANTABILITY AND <br>"+
		"FITNESS FOR A PARTICULAR PURPOSE ARE DISCLAIMED. IN NO EVENT SHALL THE COPYRIGHT HOLDER OR <br>"+
		"CONTRIBUTORS BE LIABLE FOR ANY DIRECT, INDIRECT, INCIDENTAL, SPECIAL, EXEMPLARY, OR CONSEQUENTIAL <br>"+
		"DAMAGES (INCLUDING, BUT NOT LIMITED TO, PROCUREMENT OF SUBSTITUTE GOODS OR SERVICES; LOSS OF USE,"+
		"<br>DATA, OR PROFITS; OR BUSINESS INTERRUPTION) HOWEVER CAUSED AND ON ANY THEORY OF LIABILITY, WHETHER IN <br>"+
		"CONTRACT, STRICT LIABILITY, OR TORT (INCLUDING NEGLIGENCE OR OTHERWISE) ARISING IN ANY WAY OUT OF THE"+
		"<br>USE OF THIS SOFTWARE, EVEN IF ADVISED OF THE POSSIBILITY OF SUCH DAMAGE.</p>"+
		"<br><br><b>JDOM 2.0.5 </b> http://www.jdom.org/<hr><p>Copyright \u00a9 2000-2012 developed by the JDOM Project</p>"+
		"<br><br><b>Java Compiler Compiler Version 5.0 (Parser Generator)</b> https://javacc.java.net/<hr><p>This software was used to generate a Parser</p>"+
		"<p>Copyright (c) 2006, Sun Microsystems, Inc.<br>All rights reserved.</p><p>Redistribution and use in source and binary forms, with or without"+
		"<br>modification, are permitted provided that the following conditions are met:<ul><li>Redistributions of source code must retain the above copyright notice, this list of conditions and "+
		"<br>the following disclaimer.</li>"+
		"<li>Redistributions in binary form must reproduce the above copyright notice, this list of conditions and the following"+
		"<br>disclaimer in the documentation and/or other materials provided with the distribution.</li>"+
		"<li>Neither the name of the Sun Microsystems, Inc. nor the names of its contributors may be used to endorse or"+
		"<br>promote products derived from this software without specific prior written permission.</li></ul>"+
		"<p>THIS SOFTWARE IS PROVIDED BY THE COPYRIGHT HOLDERS AND CONTRIBUTORS \"AS IS\"AND ANY EXPRESS OR <br>"+
		"IMPLIED WARRANTIES, INCLUDING, BUT NOT LIMITED TO, THE IMPLIED WARRANTIES OF MERCHANTABILITY AND <br>"+
		"FITNESS FOR A PARTICULAR PURPOSE ARE DISCLAIMED. IN NO EVENT SHALL THE COPYRIGHT HOLDER OR <br>"+
		"CONTRIBUTORS BE LIABLE FOR ANY DIRECT, INDIRECT, INCIDENTAL, SPECIAL, EXEMPLARY, OR CONSEQUENTIAL <br>"+
		"DAMAGES (INCLUDING, BUT NOT LIMITED TO, PROCUREMENT OF SUBSTITUTE GOODS OR SERVICES; LOSS OF USE,"+
		"<br>DATA, OR PROFITS; OR BUSINESS INTERRUPTION) HOWEVER CAUSED AND ON ANY THEORY OF LIABILITY, WHETHER IN <br>"+
		"CONTRACT, STRICT LIABILITY, OR TORT (INCLUDING NEGLIGENCE OR OTHERWISE) ARISING IN ANY WAY OUT OF THE"+
		"<br>USE OF THIS SOFTWARE, EVEN IF ADVISED OF THE POSSIBILITY OF SUCH DAMAGE.</p>"+
		"<br><br><b>SwingX 1.6.4</b><hr><p>lizensiert unter GNU Lesser General Public License (http://www.gnu.org/licenses/lgpl)</p>"+
		"<br><br><b>JavaHelp 1.0</b><hr><p>lizensiert unter GNU Lesser General Public License (http://www.gnu.org/licenses/lgpl)</p>"+
		"<br><br><b>Icons made by Freepik, Bogdan Rosu and www.flaticon.com<b><hr><p>lizensiert unter Creative Commons BY 3.0 (http://creativecommons.org/licenses/by/3.0/)</p>"+
		"<br><br></body></html>");

		labelLicense.setFont(font);
		// Last and lowest component; its bottom edge determines the panel's preferred height and
		// therefore how far the scroll pane can scroll.
		infoPanel.add(labelLicense, "pos 10px 870px");

		// The panel's preferred size, derived by MigLayout from the absolute positions, becomes
		// the scrollable extent of the viewport.
		scrollPane.setViewportView(infoPanel);
		getContentPane().add(scrollPane);
		// pack() sizes the frame to the preferred 650 by 600 set above; setVisible then shows it
		// from inside the constructor call chain.
		pack();
		setVisible(true);

	}

	// Panel mit gezeichnetem Hintergrundbild
	class ImagePanel extends JPanel
	{
		/**
		 * Image drawn at the panel's top-left corner on every repaint; it does not influence the
		 * panel's size.
		 */
		private final Image image;

		/**
		 * The layout is handed to JPanel so MigLayout positions the children; the early repaint
		 * only queues a paint request.
		 */
		ImagePanel(LayoutManager layout, Image image) {
			super(layout);
			this.image = image;
			repaint();
		}

		/**
		 * Paints the normal background first and the image afterwards, so the image lies on top of
		 * the white fill and beneath the child labels, which are painted after paintComponent.
		 */
		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			// Passing the panel as ImageObserver makes it repaint again once the asynchronously
			// loaded image data arrives; without it the first paint could stay blank.
			g.drawImage(image, 0, 0, this);
		}

	}

	// Klasse für den Link
	class LinkLabel extends JLabel
	{
		/**
		 * Stored for the label's lifetime; the click handlers branch on the source label rather
		 * than reading this value.
		 */
		private final LinkType type;

		/**
		 * Wraps the text in an HTML anchor so Swing renders it as a link and exposes its
		 * characters through the label's accessible text, which getLink relies on.
		 */
		public LinkLabel(String pText, int pHorizontalAlignment, LinkType pType) {
			// The text is inserted into the href unquoted, so it must contain no spaces or markup
			// characters for the anchor to parse.
			super("<html><a href=" + pText + ">" + pText + "</a></html>", null, pHorizontalAlignment);
			setFont(new Font("Sans", Font.PLAIN, 10));
			type = pType;
			// Runs after type is set, registering the label's own click and hover listeners in
			// addition to the shared one the frame adds later.
			additionalInit();
		}

		/**
		 * Installs two listeners on this label: a click handler that opens the target through
		 * Desktop, and a motion handler that switches the cursor while the pointer is over link
		 * text as reported by getLink.
		 */
		protected void additionalInit()
		{
			// A click on a wired label reaches both this handler and the shared ListenerLinkLabel,
			// which the event system calls independently.
			this.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseClicked(MouseEvent pEvent) {
					// Branches on which About field fired; labels not matched by any branch, such
					// as the license links, do nothing here and rely only on the shared listener.
					if (pEvent.getSource() == linkLabelUrl)
					{
					// Uses the character under the pointer, so clicks on the label's empty area
					// yield null and are ignored.
					String link = getLink(pEvent.getPoint());
					if (link == null)
							return;
					try
					{
						// Desktop.browse throws if the URI is malformed or browsing is
						// unsupported; the catch turns any such failure into a stack trace and an
						// error dialog.
						Desktop.getDesktop().browse(new URI(link));
					}
					catch (Exception ex)
					{
							ex.printStackTrace();
							// A null parent centres the dialog on the screen instead of over this
							// window.
							JOptionPane.showMessageDialog(null,
									"<html>Der Link konnte nicht ge&ouml;ffnet werden.</html>",
									"Fehler", JOptionPane.ERROR_MESSAGE);
					}
					}

					else if(pEvent.getSource() == linkLabelEmail)
					{
						String link = getLink(pEvent.getPoint());
					if (link == null)
							return;
					try
					{
							// Desktop.mail opens the default mail client with the mailto URI
							// returned by getLink.
							Desktop.getDesktop().mail(new URI(link));
					}
					catch (Exception ex)
					{
							ex.printStackTrace();
							JOptionPane.showMessageDialog(
									null,
									"<html>Der Email-Client konnte nicht ge&ouml;ffnet werden</html>",
									"Fehler", JOptionPane.ERROR_MESSAGE);
					}
					}

					else if(pEvent.getSource() == linkLabelPiccolo)
					{
						String link = getLink(pEvent.getPoint());
						if (link == null)
							return;
						try
						{
							Desktop.getDesktop().browse(new URI(link));
						}
						catch (Exception ex)
							{
								ex.printStackTrace();
								JOptionPane.showMessageDialog(null,
										"<html>Der Link konnte nicht ge&ouml;ffnet werden.</html>",
										"Fehler", JOptionPane.ERROR_MESSAGE);
							}
						}

					else if(pEvent.getSource() == linkLabelJama)
						{
							String link = getLink(pEvent.getPoint());
							if (link == null)
								return;
							try
							{
								Desktop.getDesktop().browse(new URI(link));
							}
							catch (Exception ex)
							{
								ex.printStackTrace();
								JOptionPane.showMessageDialog(null,
										"<html>Der Link konnte nicht ge&ouml;ffnet werden.</html>",
										"Fehler", JOptionPane.ERROR_MESSAGE);
							}
						}
				}
			});

			// Tracks hover over the link text for this one label; each label gets its own adapter
			// instance and therefore its own state.
			this.addMouseMotionListener(new MouseAdapter()
			{
					// Remembers the previous hover result so the cursor is changed only when
					// entering or leaving link text, not on every mouse move.
					boolean pointedOnALink = false;

					@Override
					public void mouseMoved(MouseEvent e) {
						// A move over the label outside the text ranges recognised by getLink
						// counts as not over a link.
						boolean pointsOnALink = getLink(e.getPoint()) != null;
						if (pointsOnALink != pointedOnALink)
						{
							if (pointsOnALink)
								setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
							else
								setCursor(Cursor.getDefaultCursor());
							pointedOnALink = pointsOnALink;
						}
					}
				});
		}

		/**
		 * Maps a point to a link target through the label's accessible text: the character index
		 * under the point is checked against fixed index ranges. It returns null when the label
		 * offers no accessible text or the index falls outside both ranges.
		 */
		protected String getLink(Point p)
		{
			AccessibleContext aC = getAccessibleContext();
			// LinkLabel extends JLabel, so its accessible context is normally JLabel's
			// AccessibleJLabel, whose getIndexAtPoint works on the rendered HTML text.
			if (aC instanceof AccessibleJLabel)
			{
				AccessibleJLabel aL = (AccessibleJLabel) aC;
				AccessibleText aT = aL.getAccessibleText();
				if (aT == null)
					return null;

				// Zeichenindex unter dem Mauszeiger bestimmt das Linkziel
				int index = aL.getIndexAtPoint(p);

                                // The first range applies only to the homepage label. For any
                                // other label, including this one outside that range, the else
                                // branch is tested, so an index from 134 to 149 on any LinkLabel
                                // yields the mailto target. getIndexAtPoint returns -1 where no
                                // character lies, which matches neither range.
                                if (this == linkLabelUrl && index >= 37 && index <= 120)
                                    return "http://www.project-home.example/";

				else if (index >= 134 && index <= 149)
					return "mailto:contact@mail.example";

			}
			// Reached when the accessible context is not an AccessibleJLabel or the index matched
			// no range.
			return null;
		 }
	 }


	/**
	 * Shared listener attached to every link label; it decides the target by comparing the event
	 * source with each About field and opens it by running an operating-system command or
	 * Desktop.mail. Exceptions are printed to standard output and never reach the user as a
	 * dialog.
	 */
	class ListenerLinkLabel implements MouseListener, ActionListener
	{
		/**
		 * Each branch repeats the same launch sequence with its own target string; adding a new
		 * link means adding a label field, registering this listener on it and adding a branch
		 * here.
		 */
		@Override
		 public void mouseClicked(MouseEvent event)
		 {
			// Homepage
			if (event.getSource() == linkLabelUrl)
			{
				if (event.getClickCount() > 0)
				{ 
					try
					{
						// The os.name system property decides the launch method: names starting
						// with "Windows" use rundll32, everything else probes for a browser
						// executable.
						String osName = System.getProperty("os.name");
						String urlPath = "http://www.project-home.example/";
						// rundll32 with url.dll's FileProtocolHandler asks Windows to open the URL
						// with the registered default handler.
						if (osName.startsWith("Windows"))
							Runtime.getRuntime().exec(
										"rundll32 url.dll,FileProtocolHandler " + urlPath);
						else
						{
							// Candidates are probed in this order and the first one found wins, so
							// the order sets the browser preference.
							String[] browsers =
									{ "firefox", "opera", "konqueror", "epiphany", "mozilla",
											"netscape" };
							String browser = null;
							// The browser == null test stops the loop at the first hit. Each probe
							// runs `which name` and blocks on waitFor on the event thread until it
							// exits. Exit code 0 means the executable is on the PATH; for example,
							// a system with only opera stops at the second candidate.
							for (int count = 0; count < browsers.length && browser == null; count++)
							{
								if (Runtime.getRuntime().exec(new String[]
											{ "which",browsers[count] }).waitFor() == 0)
									browser = browsers[count];
							}
							// Launches the chosen executable with the URL as its only argument,
							// without waiting for it to finish.
							Runtime.getRuntime().exec(new String[]
									{ browser, urlPath });
						}
						 
					}
					catch (Exception e)
					{
						// Any failure, including the process launches above, is only printed to
						// standard output; the user sees no feedback.
						System.out.print("Error in opening browser:\n" + e.getLocalizedMessage());
					}
				}
			}
			// Email-Adressen
			else if(event.getSource() == linkLabelEmail)
			{
				if(event.getClickCount() > 0)
				{
					try
					{
						// Opens the mail client through Desktop regardless of platform; unlike the
						// browser branches it needs no OS check.
						Desktop.getDesktop().mail(new URI("mailto:bugs@project-home.example"));
					}
					catch(Exception e)
					{
						System.out.print("Error in opening Email Client:\n" + e.getLocalizedMessage());
					}
				}
			}
			// Jama-Website
			else if(event.getSource() == linkLabelJama)
			{
				if (event.getClickCount() > 0)
				{ 
					try
					{
						String osName = System.getProperty("os.name");
						String urlPath = "http://math.nist.gov/javanumerics/jama/";
						if (osName.startsWith("Windows"))
							Runtime.getRuntime().exec(
										"rundll32 url.dll,FileProtocolHandler " + urlPath);
						else
						{
							String[] browsers =
									{ "firefox", "opera", "konqueror", "epiphany", "mozilla",
											"netscape" };
							String browser = null;
							for (int count = 0; count < browsers.length && browser == null; count++)
							{
								if (Runtime.getRuntime().exec(new String[]
											{ "which",browsers[count] }).waitFor() == 0)
									browser = browsers[count];
							}
							Runtime.getRuntime().exec(new String[]
									{ browser, urlPath });
						}
						 
					}
					catch (Exception e)
					{
						System.out.print("Error in opening browser:\n" + e.getLocalizedMessage());
					}
				}
			}
			// JDOM
			else if(event.getSource() == linkLabelJDOM)
			{
				if (event.getClickCount() > 0)
				{ 
					try
					{
						String osName = System.getProperty("os.name");
						String urlPath = "http://www.jdom.org/";
						if (osName.startsWith("Windows"))
							Runtime.getRuntime().exec(
										"rundll32 url.dll,FileProtocolHandler " + urlPath);
						else
						{
							String[] browsers =
									{ "firefox", "opera", "konqueror", "epiphany", "mozilla",
											"netscape" };
							String browser = null;
							for (int count = 0; count < browsers.length && browser == null; count++)
							{
								if (Runtime.getRuntime().exec(new String[]
											{ "which",browsers[count] }).waitFor() == 0)
									browser = browsers[count];
							}
							Runtime.getRuntime().exec(new String[]
									{ browser, urlPath });
						}
						 
					}
					catch (Exception e)
					{
						System.out.print("Error in opening browser:\n" + e.getLocalizedMessage());
					}
				}
			}
			// LGPL-Lizenzen
			else if(event.getSource() == linkLabelLGPL1 || event.getSource() == linkLabelLGPL2 )
			{
				// One branch serves both license labels because they share the same target.
				if (event.getClickCount() > 0)
				{ 
					try
					{
						String osName = System.getProperty("os.name");
						String urlPath = "http://www.gnu.org/licenses/lgpl";
						if (osName.startsWith("Windows"))
							Runtime.getRuntime().exec(
										"rundll32 url.dll,FileProtocolHandler " + urlPath);
						else
						{
							String[] browsers =
									{ "firefox", "opera", "konqueror", "epiphany", "mozilla",
											"netscape" };
							String browser = null;
							for (int count = 0; count < browsers.length && browser == null; count++)
							{
								if (Runtime.getRuntime().exec(new String[]
											{ "which",browsers[count] }).waitFor() == 0)
									browser = browsers[count];
							}
							Runtime.getRuntime().exec(new String[]
									{ browser, urlPath });
						}
						 
					}
					catch (Exception e)
					{
						System.out.print("Error in opening browser:\n" + e.getLocalizedMessage());
					}
				}
			}
			//Miglayout
			else if(event.getSource() == linkLabelMiglayout)
			{
				if (event.getClickCount() > 0)
				{ 
					try
					{
						String osName = System.getProperty("os.name");
						String urlPath = "http://www.miglayout.com/";
						if (osName.startsWith("Windows"))
							Runtime.getRuntime().exec(
										"rundll32 url.dll,FileProtocolHandler " + urlPath);
						else
						{
							String[] browsers =
									{ "firefox", "opera", "konqueror", "epiphany", "mozilla",
											"netscape" };
							String browser = null;
							for (int count = 0; count < browsers.length && browser == null; count++)
							{
								if (Runtime.getRuntime().exec(new String[]
											{ "which",browsers[count] }).waitFor() == 0)
									browser = browsers[count];
							}
							Runtime.getRuntime().exec(new String[]
									{ browser, urlPath });
						}
						 
					}
					catch (Exception e)
					{
						System.out.print("Error in opening browser:\n" + e.getLocalizedMessage());
					}
				}
			}
			//Piccolo
			else if(event.getSource() == linkLabelPiccolo)
			{
				if (event.getClickCount() > 0)
				{ 
					try
					{
						String osName = System.getProperty("os.name");
						String urlPath = "http://www.piccolo2d.org/";
						if (osName.startsWith("Windows"))
							Runtime.getRuntime().exec(
										"rundll32 url.dll,FileProtocolHandler " + urlPath);
						else
						{
							String[] browsers =
									{ "firefox", "opera", "konqueror", "epiphany", "mozilla",
											"netscape" };
							String browser = null;
							for (int count = 0; count < browsers.length && browser == null; count++)
							{
								if (Runtime.getRuntime().exec(new String[]
											{ "which",browsers[count] }).waitFor() == 0)
									browser = browsers[count];
							}
							Runtime.getRuntime().exec(new String[]
									{ browser, urlPath });
						}
						 
					}
					catch (Exception e)
					{
						System.out.print("Error in opening browser:\n" + e.getLocalizedMessage());
					}
				}
			}
			//Javacc
			else if(event.getSource() == linkLabelJavacc)
			{
				if (event.getClickCount() > 0)
				{ 
					try
					{
						String osName = System.getProperty("os.name");
						// This string is separate from the label's display text, so the two can
						// differ.
						String urlPath = "https://javacc.java.net//";
						if (osName.startsWith("Windows"))
							Runtime.getRuntime().exec(
										"rundll32 url.dll,FileProtocolHandler " + urlPath);
						else
						{
							String[] browsers =
									{ "firefox", "opera", "konqueror", "epiphany", "mozilla",
											"netscape" };
							String browser = null;
							for (int count = 0; count < browsers.length && browser == null; count++)
							{
								if (Runtime.getRuntime().exec(new String[]
											{ "which",browsers[count] }).waitFor() == 0)
									browser = browsers[count];
							}
							Runtime.getRuntime().exec(new String[]
									{ browser, urlPath });
						}
						 
					}
					catch (Exception e)
					{
						System.out.print("Error in opening browser:\n" + e.getLocalizedMessage());
					}
				}
			}

		}

		 /**
		  * Required by the ActionListener interface; this listener is registered only as a mouse
		  * listener in the shown code, so this method has no work to do.
		  */
		 @Override
		 public void actionPerformed(ActionEvent pEvent)
		 {
		 }
		 
		 @Override
		 public void mouseEntered(MouseEvent pEvent)
		 {
			 // ListenerLinkLabel is not a component, so setCursor resolves to the enclosing About
			 // frame. Entering any link therefore sets the hand cursor on the whole window,
			 // alongside the label's own per-text cursor handling.
			 setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		 }

		 @Override
		 public void mouseExited(MouseEvent pEvent)
		 {
			 // Resets the enclosing frame's cursor when the pointer leaves a link label, undoing
			 // the change made in mouseEntered.
			 setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		 }

		 @Override
		 public void mousePressed(MouseEvent pEvent)
		 {
		 }

		 @Override
		 public void mouseReleased(MouseEvent pEvent)
		 {
		 }
	 }
}
