/*
 * Replaces MicroEmulator's own javax.microedition.lcdui.StringItem, which never takes the focus,
 * so that a BUTTON item on a Form could not be highlighted or pressed. This one takes the focus
 * while it has a default command, is drawn inverted while it has it, and hands it on to the next
 * item when traversed; Item.select() then sends the default command to the item's listener.
 */
package javax.microedition.lcdui;

public class StringItem extends Item{

    private StringComponent text;

    public StringItem ( String label, String text ){
        this(label, text, PLAIN);
    }

    public StringItem ( String label, String text, int appearanceMode ){
        super(label);
        this.text= new StringComponent(text);
    }

    int getHeight ( ){
        return super.getHeight ( ) + text.getHeight ( );
    }

    int paint ( Graphics g ){
        paintContent(g);
        g.translate(0, super.getHeight ( ));
        text.invertPaint(hasFocus ( ));
        text.paint(g);
        g.translate(0, -super.getHeight ( ));
        return getHeight ( );
    }

    boolean isFocusable ( ){
        return defaultCommand != null;
    }

    int traverse ( int gameKeyCode, int top, int bottom, boolean action ){
        return OUTOFITEM;
    }
}
