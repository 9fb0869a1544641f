/*
 * Lays out the solitaire board and keeps it in step with the scene size and with the shared game
 * state in G. init builds the work and dump placers, the dump button and two marker rows, and
 * creates all 52 cards face down into G.origdeck. setCoords derives every coordinate from the
 * scene size, and resizeBoard re-applies them to the placers and to the cards in play. boardInit
 * empties the columns, work and dump state in G before deal shuffles the deck into the columns,
 * and G.spreadTimer moves the cards to their tX/tY targets from G.cardsToMove. During a drag,
 * setTargets records in G.droppable which columns accept the cards.
 */
package application;

import java.util.ArrayList;
import java.util.Collections;

import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.util.Duration;

public class BoardPane extends Pane {
	MainPane M;
	Game G;
	Texts T;
	
	/**
	 * Only a starting value; init and setCoords replace it with the scene width.
	 */
	double bWidth = 980;
	double bHeight;
	/**
	 * How far the scene exceeds its minimum size; setCoords adds shares of these to the base
	 * offsets.
	 */
	double diffW;
	double diffH;
	ImageView[] marker1 = new ImageView[8];
	ImageView[] marker2 = new ImageView[8];		// for dragging, droppable target
	/**
	 * restoreMarkers brings each column's marker1 back to the visibility stored here.
	 */
	boolean[] saveMarkers = new boolean[8];     // for dragging
    Image picon;
    ImageView btnDump;
    
	/**
	 * Equals bHeight - colY - 135; adjustCardSpace shares it among a column's cards.
	 */
	double cardSpace;			// vertical space within column
	double workX = 135;
	double workY = 15;
	double dumpX = 685;
	double colX = 190;
	double colY = 164;
	double dX = 110;
	/**
	 * Default step between stacked cards, and the upper limit adjustCardSpace allows.
	 */
	double defdY = 25;
	double dYmin = 6;
	double[] mx = new double[8];		// for dragging, x position
	/**
	 * Reset to defdY per column when dealing and shrunk by adjustCardSpace; dragging uses it to
	 * stack the dragged cards.
	 */
	double[] coldY = new double[8];		// card-to-card distance
	double spreadX = 325;
	double spreadY = 425;
	
	ImageView[] wPlacer = new ImageView[4];
	ImageView[] dPlacer = new ImageView[4];
	ImageView[] cPlacer = new ImageView[8];
	
	int repaint_flag = 0;
	
	ArrayList<Card> dealHeap;
	boolean faceup;
	int dealcol;
	boolean dealing;
	
	/**
	 * Takes G and T from the MainPane, so they must exist before the board is built; any exception
	 * from init is only printed, which can leave the pane partly built.
	 */
	public BoardPane(MainPane m) {   
		M = m;
		G = M.G;
		T = M.T;
		
	      try {
	        init();
	      } catch(Exception e) {
			e.printStackTrace();
	      }
	}
	
	private void init() throws Exception {

		bWidth = M.sceneW;
		bHeight = M.sceneH - M.iconsHeight;
		
		setCoords();
		
	    // One Image is shared by all placer views.
	    picon = new Image(M.glib+"placer2.png");
		
	    for (int i=0; i<4; i++) {
	    	ImageView m = new ImageView(picon);
	    	// Placers sit 6 px left and 5 px above the card slot, e.g. work slot 2 with workX 15
	    	// and dX 90 is placed at x = 180 + 15 - 6 = 189.
	    	m.relocate((i*dX)+workX-6, workY-5);
	    	wPlacer[i] = m;
			getChildren().add(m);
	    }
	    
	    for (int i=0; i<4; i++) {
	    	ImageView m = new ImageView(picon);
	    	m.relocate((i*dX)+dumpX-6, workY-5);
	    	dPlacer[i] = m;
			getChildren().add(m);
	    }
	    
	    for (int i=0; i<8; i++) {
	    	ImageView m = new ImageView(picon);
	    	m.relocate((i*dX)+colX-6, colY-5);
	    	cPlacer[i] = m;
			getChildren().add(m);
	    }
	    
		btnDump = new ImageView(new Image(M.glib+"btndump2.png"));
		btnDump.relocate(dumpX-62, 45);
		btnDump.setId("DUMP");
		Tooltip.install(btnDump, new Tooltip(T.get(23)));
		btnDump.setCursor(M.hand);
		// Hidden when G.removesw is set.
		btnDump.setVisible(!G.removesw);
		// The press goes to MainPane's shared handler, which can tell this button by its id
		// "DUMP".
		btnDump.addEventFilter(MouseEvent.MOUSE_PRESSED, M.pressedHandler);
        getChildren().add(btnDump);
		        
        Image mi = new Image(M.glib+"marker1.jpg");
        for (int col=0; col<8; col++) {
        	// Left edge of a column, e.g. column 3 with colX 60 and dX 90 is at 330.
        	mx[col] = (col*dX) + colX;
        	coldY[col] = defdY;
        	marker1[col] = new ImageView(mi);
            marker1[col].relocate(mx[col]+34, colY-15);
            marker1[col].setVisible(G.mark1sw);
            getChildren().add(marker1[col]);
        }
	    
        mi = new Image(M.glib+"marker2.jpg");		// used for drop here
        for (int col=0; col<8; col++) {
        	marker2[col] = new ImageView(mi);
            marker2[col].relocate(mx[col]+34, colY-15);
            marker2[col].setVisible(false);
            getChildren().add(marker2[col]);
        }

	    // nr runs 0 to 51, suit-major: card nr = i*13 + j.
	    int nr = 0;
        for (int i=0; i<4; i++) {			
    	    for (int j=0; j<13; j++) {
    		    Card card = new Card(this, nr, G.cardsuit[i], G.cardvalue[j]);
    		    G.origdeck.add(card);
                // always=true forces the back image to be set although a new card already counts
                // as face down.
                card.turn(false, true);			// turn card show backside
                card.cX = colX;
                // All cards start stacked at one spot until they are spread or dealt.
                card.cY = 300;
                card.relocate(colX, 300);
        	    getChildren().add(card);
    		    nr++;
    	    }
        }                
	}
	
	/**
	 * Each x offset is a fixed base plus a share of the extra width, e.g. diffW 330 gives workX ≈
	 * 114.1, colX ≈ 167.1 and dX = 106.5; workY and colY never change.
	 */
	public void setCoords() {
		bWidth = M.sceneW;
		bHeight = M.sceneH - M.iconsHeight;
		diffW = bWidth - M.minScW;
		diffH = M.sceneH - M.minScH;
		setPrefSize(bWidth, bHeight);
		workX = (diffW/3.33) + 15;
		colX = (diffW/3.08) + 60;
		dumpX = (diffW/1.83) + 465;
		dX = (diffW/20) + 90;
		cardSpace = (bHeight - colY) - 135;
		spreadX = (diffW/1.95) + 120;
		spreadY = (diffH/2.67) + 365;
	}
	
	/**
	 * setCoords must run first because every relocation below reads the new offsets and mx.
	 */
	public void resizeBoard() {
		setCoords();						
		for (int i=0; i<4; i++) {
	    	wPlacer[i].relocate((i*dX)+workX-6, workY-5);
		}
		btnDump.relocate(dumpX-62, 45);	
		for (int i=0; i<4; i++) {
	    	dPlacer[i].relocate((i*dX)+dumpX-6, workY-5);
		}
		for (int i=0; i<8; i++) {
	    	mx[i] = (i*dX)+colX;
	    	cPlacer[i].relocate((i*dX)+colX-6, colY-5);
            marker1[i].relocate(mx[i]+34, colY-15);
            marker2[i].relocate(mx[i]+34, colY-15);
		}
		// State 1 is the running game: cards in play are placed again.
		if (G.game_state == 1) {	
			for (int i=0; i<4; i++) {
				if (G.work[i] != null) {
					Card c = G.work[i];
					c.cX =  (i*dX)+workX;
					c.cY =  workY;
					c.relocate(c.cX, c.cY);
				}
			}		
			for (int i=0; i<G.dump.size(); i++) {				// dump
				Card c = G.dump.get(i);
				// A dump card's slot is chosen by its suit index si, not by its order in G.dump.
				c.cX =  (c.si*dX)+dumpX;
				c.cY =  workY;
				c.relocate(c.cX, c.cY);
			}		
			for (int col=0; col<8; col++) {						// cards in column
				ArrayList<Card> al = G.cols.get(col);
				for (int i=0; i<al.size(); i++) {
					Card c = al.get(i);
					// Cards are placed here with the current spacing because adjustCardSpace
					// returns early when the spacing is unchanged, and the x positions would then
					// stay stale.
					c.cX = mx[c.col];
					c.cY = (i*coldY[c.col])+colY;
					c.relocate(c.cX, c.cY);
				}
				adjustCardSpace(col, true);
			}
		}
		else 
			if (!G.spreadSw)
			   spreadCards(false);		// when game has not been started yet, spread deck of cards over pane
	}
	
	/**
	 * Lays the deck out in an arch: x grows 10 per card, y rises 2 per card up to card 26 and then
	 * falls, so card 26 is 52 above card 0 and card 51 is 510 to the right. With sw the cards turn
	 * face down and fly there through spreadTimer after a one-second delay; without it they jump
	 * there at once.
	 */
	public void spreadCards(boolean sw) {
		double x = spreadX;
		double y = spreadY;
		double dy = -2f;
		if (sw) {						// animation spread
			for (int i=0; i<52; i++) {			
	            Card card = G.origdeck.get(i);
	            card.turn(false, false);
	            card.tX = x;
	            card.tY = y;
	            card.toFront();
	    		G.cardsToMove.add(card);
				if (i == 26) 
					dy = 2f;
				x += 10;
				y += dy;			
			}
	        G.mCard = null;
	    	G.mCount = 20;
			G.spreadSw = true;
			G.spreadTimer.setDelay(Duration.millis(1000));
			G.spreadTimer.play();
		}
		else {							// position spread
			for (int i=0; i<52; i++) {			
	            Card card = G.origdeck.get(i);
	            card.cX = x;
	            card.cY = y;
	            card.relocate(x, y);
				if (i == 26) 
					dy = 2f;
				x += 10;
				y += dy;			
			}
		}
	}
	
	/**
	 * Must run before deal, which appends to the lists in G.cols. A lastcc of 2 marks an empty
	 * column for setTargets; work slots and freeWorks go back to all four free, and each dumpValue
	 * goes back to 0.
	 */
	public void boardInit() {
		G.cols.clear();
		
		for (int col=0; col<8; col++) {
			ArrayList<Card> al = new ArrayList<Card>();
			G.cols.add(al);
			G.lastcc[col] = 2;							// last card color
			G.lastcv[col] = 0;							// last card value
		}
		G.updateScore(0);
		if (G.mark2sw || G.mark1sw)			// remove markers
			clearMarkers();
		
		for (int i=0; i<4; i++)
			if (G.work[i] != null)
				G.work[i] = null;
		G.freeWorks = 4;

		G.dump.clear();
		for (int i=0; i<4; i++)
			G.dumpValue[i] = 0;
	}	
	
	// Deals the shuffled deck face up to the columns in turn; the cards fly there through spreadTimer.
	public void deal() {
		// Shuffles a copy, so origdeck keeps its creation order for the spread and for the image
		// changes.
		dealHeap = new ArrayList<Card>(G.origdeck);
		Collections.shuffle(dealHeap);
		faceup = true;
		dealing = true;
		G.cardsToMove.clear();
		for (int i=0; i<52; i++) {
			// Card i goes to column i % 8, so columns 0-3 get 7 cards and 4-7 get 6; the target y
			// comes from the cards already there, e.g. the fourth card goes to colY + 3*25 = 239.
			dealcol = i % 8;
			Card card = dealHeap.get(i);
			ArrayList<Card> al = G.cols.get(dealcol);
			coldY[dealcol] = defdY;
			card.heap = 'C';
			card.col = dealcol;
			card.tX = mx[dealcol];
			card.tY = (al.size()*defdY) + colY;
			al.add(card);
			card.turn(faceup, false);
			card.toFront();
			G.cardsToMove.add(card);
		}
		G.mCount = 20;
		G.spreadSw = true;
		// Unlike the spread, the deal starts with no delay; playFromStart restarts the timer even
		// while it is running.
		G.spreadTimer.setDelay(Duration.ZERO);
		G.spreadTimer.playFromStart();
	}
	
	public void adjustColumns() {
		for (int col=0; col<8; col++)
			adjustCardSpace(col,true);
	}
	
	/**
	 * Fits the column into cardSpace: e.g. cardSpace 300 with 15 cards gives 300/15 - 1 = 19,
	 * while 8 cards give 36.5, which is capped to 25. Nothing moves when the result equals the
	 * stored spacing, and an empty column is left alone.
	 */
	public void adjustCardSpace(int col, boolean move) {    // col contains too many cards
		ArrayList<Card> al = G.cols.get(col);
		int antal = al.size();
		if (antal == 0)
			return;
		double dY = (cardSpace / antal) - 1;
		if (dY > defdY)
			dY = defdY;
		if (dY == coldY[col])		// spacing unchanged
			return;
		
		coldY[col] = dY;
		double y = colY;
		for (int i=0; i<antal; i++) {
			Card card = al.get(i);
			card.cX = (col*dX)+colX;
			card.cY = y;
			card.relocate(card.cX, card.cY);
			y += dY;
		}
	}
	
	/**
	 * Resets the markers and G.droppable, then checks each column other than the source. An empty
	 * column takes the dragged run only if it is no longer than (freeWorks+1) doubled freeCols-1
	 * times, e.g. 2 free works and 2 free columns allow 6 cards. A filled column needs a card one
	 * lower in value and of the other colour than its last card, e.g. a red 6 on a black 7.
	 * Returns whether any column accepts.
	 */
	public boolean setTargets(Card card) {				// check possible column destinations
		boolean candrop = false;
		clearMarkers();		// clear all markers on each drag
		
		for (int dcol=0; dcol<8; dcol++){	// column 0-7
			if (card.heap == 'C')
				 if (dcol == card.col)			// same as source col
					 continue;
			
			if (G.lastcc[dcol] == 2) { 		// empty column
               int max = G.freeWorks+1;
               for (int i=G.freeCols-1; i > 0; i--)
            	    max += max; 
         	   if (G.draglist.size() > max)     
         	      continue;
			}
			else 
			if ((card.value+1 != G.lastcv[dcol]) ||	   // last value in dest column
				(card.color == G.lastcc[dcol]))		   // last color in dest column
					  continue;
			if (G.mark2sw)
				marker2[dcol].setVisible(true);
			G.droppable[dcol] = true;
			candrop = true;
		}
		return candrop;
	}
	
	/**
	 * Also clears every G.droppable flag, so no column accepts a drop until setTargets runs again.
	 */
	public void clearMarkers() {
		for (int col=0; col<8; col++) {
			marker1[col].setVisible(false);
	        marker2[col].setVisible(false);
			G.droppable[col] = false;
		}
	}
	
	public void restoreMarkers() {
		for (int col=0; col<8; col++) {
	        marker2[col].setVisible(false);
            marker1[col].setVisible(saveMarkers[col]);
		}
	}
	
	/**
	 * setFront only swaps the stored icon, so only face-up cards are turned again to show it;
	 * face-down cards keep the back image.
	 */
	public void changeDeck(String newDeck) {
	    G.deckName = newDeck;
		G.loadCardImages();
		for (int i=0; i<52; i++) {
			Card card = G.origdeck.get(i);
			card.setFront();
			if (card.turned)
			    card.turn(true, true);			// force turning + setImage
		}
	}
	
	/**
	 * Only face-down cards show the back image, so only they are refreshed.
	 */
	public void changeBack(String newBack) {
	    G.backName = newBack;
	    G.loadBackImage();
		for (int i=0; i<52; i++) {
			Card card = G.origdeck.get(i);
			if (!card.turned)
			    card.turn(false, true);		// force turning + setImage
		}
	}
	
	/**
	 * T.setLang must come first so that every T.get below returns the new language. Dialogs are
	 * updated only if they have already been created.
	 */
	public void changeLang(int l) {
		T.setLang(l);
		G.lang = l;
		M.quitBtn.setImage(M.quitImg[l]);
		Tooltip.install(M.newBtn, new Tooltip(T.get(0)));
		Tooltip.install(M.quitBtn, new Tooltip(T.get(1)));
		Tooltip.install(M.statBtn, new Tooltip(T.get(2)));
		Tooltip.install(M.settingsBtn, new Tooltip(T.get(3)));
		Tooltip.install(M.aboutBtn, new Tooltip(T.get(4)));
		Tooltip.install(M.exitBtn, new Tooltip(T.get(5)));
		
		Tooltip.install(M.navPanel.resetBtn, new Tooltip(T.get(58)));
		Tooltip.install(M.navPanel.backBtn, new Tooltip(T.get(59)));
		Tooltip.install(M.navPanel.markBtn, new Tooltip(T.get(60)));
		Tooltip.install(M.navPanel.gomarkBtn, new Tooltip(T.get(61)));
		Tooltip.install(M.navPanel.forwardBtn, new Tooltip(T.get(62)));
		Tooltip.install(M.navPanel.resumeBtn, new Tooltip(T.get(63)));
		
		Tooltip.install(M.scorePanel, new Tooltip(T.get(96)));
		M.scorePanel.txt1.setText(M.T.get(64));
	    M.scorePanel.txt2.setText(M.T.get(65));
	    M.scorePanel.txt3.setText(M.T.get(66));
	    M.scorePanel.txt4.setText(M.T.get(67));

		
		Tooltip.install(btnDump, new Tooltip(T.get(23)));
		if (M.statDlg != null) {
			M.statDlg.setTitle(T.get(2));
			M.statDlg.lblA.setText(T.get(44));
			M.statDlg.lblS.setText(T.get(47));
			M.statDlg.lblH.setText(T.get(51));
			M.statDlg.lblT.setText(T.get(55));
			M.statDlg.a1Label.setText(T.get(45));
			M.statDlg.a2Label.setText(T.get(46));
			M.statDlg.s1Label.setText(T.get(48));
			M.statDlg.s2Label.setText(T.get(49));
			M.statDlg.s3Label.setText(T.get(50));
			M.statDlg.h1Label.setText(T.get(52));
			M.statDlg.h2Label.setText(T.get(53));
			M.statDlg.h3Label.setText(T.get(54));
			M.statDlg.resetBtn.setText(T.get(56));
		}
		if (M.aboutDlg != null) {
			M.aboutDlg.label2a.setText(T.get(41));
			M.aboutDlg.label2b.setText(T.get(42));
			M.aboutDlg.helpBtn.setText(T.get(43));
		}
		if (M.help != null)
			M.help.setTitle("FreeFX "+T.get(43));
	}
	
}
