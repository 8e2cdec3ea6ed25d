import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

/**
 *	A window that shows an HTML page and follows its links.
 */

/*
 *  Each browser is a window of its own, as the target "_blank" asks.
 */

class PopupHTMLbrowser extends JFrame
{

	private JEditorPane page = new JEditorPane();	// the page shown


	/* --------------------------------------------------------------------
	 *	PopupHTMLbrowser() -- open a window showing the page at url.
	 * --------------------------------------------------------------------
	 */

	public PopupHTMLbrowser(String url, String target)
	{
		super(url);
		page.setEditable(false);
		page.addHyperlinkListener(event -> {
			if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
				showPage(event.getURL().toString());
		});

		showPage(url);
		getContentPane().add(new JScrollPane(page));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(640, 560);
		setVisible(true);
	}


	/* --------------------------------------------------------------------
	 *	showPage() -- show the page at url, or why it cannot be shown.
	 * --------------------------------------------------------------------
	 */

	private void showPage(String url)
	{
		try
		{
			page.setPage(url);
			setTitle(url);
		}

		catch (IOException exception)
		{
			page.setContentType("text/plain");
			page.setText("Cannot show " + url + ": " + exception);
		}
	}

}

//~ end of file ---------------------------------------------------------------
