/*
 * Stand-in for the VservManager ad service, which is not rebuilt here. It shows no ad: at the
 * start it hands control straight to the game, and at the end it lets the MIDlet end.
 */
package Demo;

import java.util.Hashtable;

import javax.microedition.midlet.MIDletStateChangeException;

public class VservManager{

    static boolean startMainApp;
    private GhostChoppers midlet;

    public VservManager ( GhostChoppers midlet, Hashtable config ){
        this.midlet= midlet;
    }

    /**
     * No start-of-app ad: builds the menu form, the commands and the canvas, then shows the splash.
     */
    public void showAtStart ( ) throws MIDletStateChangeException{
        startMainApp= true;
        midlet.constructorMainApp ( );
        midlet.startMainApp ( );
    }

    /**
     * No end-of-app ad: the MIDlet ends.
     */
    public void showAtEnd ( ){
        midlet.notifyDestroyed ( );
    }
}
