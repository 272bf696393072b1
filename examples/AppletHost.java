import java.awt.EventQueue;

import javax.swing.JFrame;

import star.AppletFrame;

/**
 * Does an applet viewer's part for star.AppletFrame, since no applet host runs on Java 17: puts the
 * applet into a window and calls init() and start(), on the event dispatch thread as Swing needs.
 */
public class AppletHost {
  public static void main(String[] args) {
    EventQueue.invokeLater(() -> {
      AppletFrame applet = new AppletFrame();
      JFrame window = new JFrame("AppletFrame");
      window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      window.getContentPane().add(applet);
      window.setSize(300, 100);
      window.setVisible(true);
      applet.init();
      applet.start();
    });
  }
}
