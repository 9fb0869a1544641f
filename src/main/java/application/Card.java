/*
 * A card on the board that can also be dragged: an ImageView holding suit, suit index, colour,
 * value and the positions used for layout, animation and dragging. Press records the start point,
 * has G build G.draglist and asks BoardPane for drop targets. Drag moves this card and stacks the
 * rest of the draglist below it. Release hands the last position to G.dropCards. Each handler does
 * nothing unless G.game_state is 1.
 */
package application;

import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

public class Card extends ImageView {
	Image icon;
	MainPane M;
	Game G;
	BoardPane B;
	/**
	 * Gives the anonymous handlers a reference to the card, since this inside them is the handler.
	 */
	Card card = this;
	
	String filename;
	int nr;
	char suit;					// suit letter, e.g. H or D
	int si;						// 0-3
	int color = 0;				// 0=black, 1=red
	int value;					// 1-13
	String cval;				// e.g. H1-H13
	int col;					// gets column number when added to column deck
	char heap;					// C (column), '_' when not placed
	boolean turned;				// front/back side
	boolean movable = true;
	
	double cX;
	double cY;
	double sX;		// save start x
	double sY;		// save start y
	double oX;
	double oY;
	double tX;
	double tY;
	
	public Card(BoardPane b, int nr, char cs, String cv) {
		B = b;
		G = B.G;
		M = B.M;
		this.nr = nr;
		suit = cs;
        si = 0;
		// si becomes the suit's position in G.cardsuit; it picks the card's block of front images
		// and its dump slot.
		while ((si < 4) && (suit != G.cardsuit[si]))
			si++;
		if ((suit == 'H') || (suit == 'D')) 
			color = 1;
		// cv must be a decimal number string.
		value = Integer.parseInt(cv);
		cval = suit+cv;
		heap = '_';
		setFront();
		addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
	    addEventFilter(MouseEvent.MOUSE_DRAGGED, draggedHandler);
	    addEventFilter(MouseEvent.MOUSE_RELEASED, releasedHandler);
	}
	
	public void setFront() {
	    // Fronts are stored 13 per suit, e.g. si 2 and value 5 give index 30; the shown image
	    // changes only on the next turn.
	    icon = G.fronts.get((si*13)+value-1);
	}
	
	public void turn(boolean up, boolean always) {
	    // always forces setImage even when the side doesn't change, as used after images are
	    // reloaded.
	    if ((up == turned) && !always)
	    	return;
	    if (up) {
	        setImage(icon);
	        turned = true;
	        
	    }
	    else {
	    	setImage(G.backside);
	    	turned = false;
	    }
	}
		
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
	    @Override
	    public void handle(MouseEvent e) {
	    	if (G.game_state != 1) 	// game not running
	    		return;
	    	
	    	if (e.getButton() == MouseButton.SECONDARY) {		// right click, cardinfo
				String line = String.format("card %c%d: heap=%c col=%d moveable=%b",
			               suit, value, heap, col, movable );
				M.showMessage(line);
                return;
            }	    	
	    	
		   if (!movable)
			  return;
		   
		   // Start position in whole pixels, kept in sX/sY.
		   cX = (int) getLayoutX();
		   cY = (int) getLayoutY();
		   sX = cX;
		   sY = cY;
		   // Press point inside the card, used to turn later mouse positions into movement.
		   oX = e.getX();
           oY = e.getY();
           
           G.dragHeap = heap;
           G.dragCol = col;
           G.createDragList(card);   // get all cards to be moved into "draglist"
           if (G.draglist.size() > 0)
        	   B.setTargets(card);       // possible drop in column targets
	    }
	};

	EventHandler<MouseEvent> draggedHandler = new EventHandler<MouseEvent>() {
	    @Override
	    public void handle(MouseEvent e) {
	    	if (G.game_state != 1) 	// game not running
	    		return;
	    	
		    if (G.draglist.size() == 0)
			   	 return;
	        
		    if (!movable)
			    return;
		   
	    	// Event coordinates are local to the card, so the step is the distance from the press
	    	// point, e.g. a press at 20 and a drag to 27 moves the card 7 px right.
	    	cX += e.getX() - oX;
		    cY += e.getY() - oY;
		    relocate(cX, cY);
		    
		    for (int i=1; i<G.draglist.size(); i++) {  // at index=0 is this card, already moved
		        Card dc = G.draglist.get(i);
		        // Card i of the run is drawn i steps of the source column's spacing below the
		        // dragged card.
		        dc.relocate(cX, cY+(i*B.coldY[G.dragCol]));
		    }
	    }
	};

    EventHandler<MouseEvent> releasedHandler = new EventHandler<MouseEvent>() {
	    @Override
	    public void handle(MouseEvent e) {
	    	if (G.game_state != 1) 	// game not running
	    		return;
	    	if (e.getButton() == MouseButton.SECONDARY) {
				// Clears the card info shown on the right press.
				M.showMessage("");
                return;
            }

	    	if (!movable)
		    	return;

		    if (G.draglist.size() > 0)
		    	G.dropCards(cX, cY);
		}
	};
}
