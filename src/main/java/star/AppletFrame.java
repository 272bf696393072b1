/*
 * Applet with one button that starts a Frame window and keeps the button disabled while that
 * window is open. init runs Einstellungen.initialisiere and opens the first Frame right away. Each
 * Frame gets this applet as its window listener, so closing it re-enables the button, and a later
 * click opens a new Frame the same way.
 */
package star;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JApplet;
import javax.swing.JButton;

public class AppletFrame extends JApplet implements ActionListener, WindowListener{

  public static final boolean ISAPPLETMODEACTIVE = false; 
  private JButton btn;
  
  public void init() {
    btn = new JButton("Star2 starten");
    btn.addActionListener(this);
    this.getContentPane().add(btn);
    
    Einstellungen.initialisiere();
    Frame starFrame = new Frame("");
    starFrame.addWindowListener(this);
    btn.setEnabled(false);
    btn.setText("StaR2 läuft bereits...");    
  }

  @Override
  public void actionPerformed(ActionEvent arg0) {
    // Same steps as the end of init, without re-running the settings setup.
    Frame starFrame = new Frame("");
    starFrame.addWindowListener(this);
    btn.setEnabled(false);
    btn.setText("StaR2 läuft bereits...");
  }

  @Override
  public void windowActivated(WindowEvent arg0) {
  }

  @Override
  public void windowClosed(WindowEvent arg0) {
    // AWT sends windowClosed only after a Frame has been disposed, so the button comes back only
    // then.
    btn.setEnabled(true);
    btn.setText("StaR2 starten");    
  }

  @Override
  public void windowClosing(WindowEvent arg0) {
  }

  @Override
  public void windowDeactivated(WindowEvent arg0) {
  }

  @Override
  public void windowDeiconified(WindowEvent arg0) {
  }

  @Override
  public void windowIconified(WindowEvent arg0) {
  }

  @Override
  public void windowOpened(WindowEvent arg0) {
  }
}
