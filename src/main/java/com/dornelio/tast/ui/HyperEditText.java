package com.dornelio.tast.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.dornelio.tast.R;
import com.dornelio.tast.lib.SettingsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Terminal-like view: an 80-column by 25-row grid, each character drawn in its own cell, holding
 * at most NUMBER_OF_LINES lines.
 */
public class HyperEditText extends SurfaceView implements GestureDetector.OnGestureListener {
	private List<StringBuilder> lines;
	private StringBuilder currentLine;
	private int currentLinePosition;
	
	/**Constante destiner à gérer le affichage de la liste de lignes**/
	private int width = 0 ;				/**Taille en X du texte**/
	private int height = 0 ;			/**Taille en Y du texte**/
	private int letterWidth = 0 ;		/**Taille en X d'une lettre**/
	private int letterHeight;			/**Taille en Y d'une lettre**/
	private int firstLine = 0 ;			/**Première ligne à afficher**/
	private int firstLineYPos = 0 ;	    /**Décalage en Y de la première ligne**/
	private boolean autoScroll = true;	/** Varialbe déterminant si l'auto scroll est actif ou non**/
	
	public static final int NUMBER_OF_LINES = 25;                       /**Numbre de ligne maximum à afficher**/
	public static final int CHARACTER_PER_LINE = 80;			        /**Nombre de caractère par lignes**/
	public static final int EDIT_TEXT_LENGHT_MAX = 10000;
	public static final int NUMBER_OF_LINES_MAX = 100;
	public static final int MARGIN = 10;

	private Typeface typeface;                         /**Typeface to write in the view**/
	private Paint paint;                               /**Object that paint in the view**/
	private GestureDetector gestureDetector = new GestureDetector(getContext(), this);

	/**
	 * Constructeur de la classe
	 * @param context : le contexte de l'activity
	 */
	public HyperEditText(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    // A SurfaceView skips onDraw unless told it draws.
	    this.setWillNotDraw(false);
	    this.setTypeface(Typeface.createFromAsset(context.getAssets(), SettingsManager.getInstance().getDisplayFontPath(context)));
		this.setPadding(MARGIN, MARGIN, MARGIN, MARGIN);
		this.lines = new ArrayList<StringBuilder>();
		// Starts with one empty line so addText always has a last line to write into.
		this.lines.add(new StringBuilder());
	}
	
	/**
	 * @param context : le contexte de l'activity
	 * Constructeur de la classe
	 */
	public HyperEditText(Context context) {
	    super(context);
		this.setWillNotDraw(false);
		this.setTypeface(Typeface.createFromAsset(context.getAssets(), SettingsManager.getInstance().getDisplayFontPath(context)));
		this.setPadding(MARGIN, MARGIN, MARGIN, MARGIN);
		this.lines = new ArrayList<StringBuilder>();
		this.lines.add(new StringBuilder());
	}
	
	/**
	 * @param text : le text ajouter à l'edittext
	 */
	public void addText(CharSequence text) 
	{
	    // Writing always continues on the last line, and currentLinePosition is the cursor column
	    // within it.
	    this.currentLine = this.lines.get(lines.size()-1);
	    
	    for(int i = 0; i < text.length(); i++)
	    {
	        // '\n' starts a new line. '\r' returns the cursor to column 0 so later characters
	        // overwrite. '\f' pushes 25 new lines, fills the last with 80 asterisks, then starts
	        // another.
	        if(text.charAt(i) == '\n')
	            this.changeLine(1);
	        else if(text.charAt(i) == '\r') 
	            this.currentLinePosition = 0; 
	        else if(text.charAt(i) == '\f') {
	        	this.changeLine(NUMBER_OF_LINES);
	        	for(int index = 0; index < CHARACTER_PER_LINE; ++index)
	        		this.currentLine.append("*");
	        	this.changeLine(1);
	        }
	        else {
	            // Past the end of the line the character is appended. Otherwise it overwrites the
	            // character under the cursor.
	            if(this.currentLinePosition >= this.currentLine.length()) 
	            	currentLine.append(text.charAt(i)); 
	            else
	            	currentLine.setCharAt(this.currentLinePosition, text.charAt(i)); 
	            ++this.currentLinePosition;
	            // The line wraps once it holds 80 characters.
	            if(this.currentLine.length() >= CHARACTER_PER_LINE) 
	                this.changeLine(1); 
	        }
	    }

	    lines.set(lines.size()-1, this.currentLine);

	    // Oldest lines are dropped until 25 remain. After a '\f' that leaves only blank lines, the
	    // asterisk row and an empty current line.
	    while(this.lines.size() > NUMBER_OF_LINES) {
	    	this.lines.remove(0);
	    }
	    
	    if(this.autoScroll) {
	    	int numberOfLine = this.lines.size();
	    	// After the trim the list never holds more than 25 lines, so this always sets
	    	// firstLine to 0. firstLineYPos is not reset.
	    	this.firstLine = (numberOfLine > NUMBER_OF_LINES) ? (numberOfLine-NUMBER_OF_LINES) : 0;
	    }

	    this.invalidate();
	}
	
	/**
	 * @param numberOfLine : numbre de ligne à ajouter (normalement une seule)
	 * Permet de rajouter une ou plusieur ligne à la liste
	 */
	public void changeLine(int numberOfLine)
	{
	    // Each pass stores the current builder, then makes a fresh empty line at column 0 the new
	    // last line.
	    for(int i = 0; i < numberOfLine; i++)
	    {
	        lines.set (lines.size()-1, this.currentLine);
	        this.currentLine = new StringBuilder();
	        this.currentLinePosition = 0;
	        lines.add(this.currentLine);
	    }
	}
	
	public void clear() {
		// One empty line is kept so addText still finds a last line, drawn from the top again.
		lines.clear();
		lines.add(new StringBuilder());
		firstLine = 0;
		firstLineYPos = 0;
		invalidate();
	}
	
	public Typeface getTypeface() {
    	return typeface;
    }
	
	public boolean isAutoScroll() {
    	return autoScroll;
    }

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
	    super.onDraw(canvas);
	    
	    //iterate through the visible lines, drawing each character in its own cell
	    for(int i = firstLine; i < lines.size(); i++ )
	    {
	    	final String currentLine = lines.get(i).toString();
	    	for(int j = 0; j < currentLine.length(); j++)
	    		canvas.drawText(new StringBuilder().append(currentLine.charAt(j)).toString(), (letterWidth * j) + MARGIN, (letterHeight * (i - firstLine)) + letterHeight + MARGIN + firstLineYPos , paint);
	    }
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		
		// Any manual scroll turns auto-scroll off until setAutoScroll(true) is called.
		setAutoScroll(false);
		
		// Whole cells of offset move firstLine and the remainder stays in firstLineYPos, kept in
		// [0, letterHeight). With letterHeight 20, offset 5 and distanceY 30, firstLine drops by 2
		// and the offset becomes 15. Needs the non-zero letterHeight set in onSizeChanged.
		firstLineYPos -= distanceY;
		int nextLine = firstLineYPos / letterHeight;
		firstLine += nextLine;
		firstLineYPos %= letterHeight;
		
		if(firstLineYPos < 0) {
			firstLineYPos += letterHeight;
			firstLine--;
		}
		
		// Scrolling stops at the first line, and at the last.
		if(firstLine < 0) {
			firstLine = 0;
		}
		if(firstLine > lines.size() - 1) {
			firstLine = lines.size() - 1;
		}
		
		invalidate();
		
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		this.width = w - MARGIN*2;     		
		this.height = h - MARGIN*2;    		
		// Cell size is integer division of the area inside the margins. A 980×520 view gives
		// 960/80 = 12 by 500/25 = 20 pixels.
		this.letterWidth = this.width/CHARACTER_PER_LINE;
		this.letterHeight = this.height/NUMBER_OF_LINES;
		super.onSizeChanged(w, h, oldw, oldh);
		
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	public void setAutoScroll(boolean autoScroll) {
    	this.autoScroll = autoScroll;
    }
	
	/**
     * Set the text type
     * @param typeFace the type of the font used in the text field
     */
    public void setTypeface(Typeface typeFace)
    {
		this.typeface = typeFace;
		// A new Paint is built on each call, so colour resets to custom_white with the given
		// typeface.
		paint = new Paint();
	    paint.setColor(getResources().getColor(R.color.custom_white));
	    paint.setTypeface(getTypeface());
    }
}
