/*
 * Fetches one ad over HTTP on a background thread and reports it to an AdListener. start raises
 * loading and requestPending and starts a thread whose run loop polls the flags. It POSTs the ad
 * request, splits the newline-separated reply into fields and hands them to processFields. A text
 * ad is reported at once. An image ad raises imagePending, so the loop downloads fields[1] next.
 * Before reporting, tracking URLs are pinged, and clearing loading ends the loop. performAction
 * later acts on the link in fields[2].
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class VservAd implements Runnable
{
	/**
	 * Set when the reply has a non-empty link in fields[2]. Cleared again by start.
	 */
	public boolean hasAction = false;
	private Image image;
	private Thread loaderThread;
	// The loader thread polls loading, requestPending and imagePending while other threads set them.
	private volatile boolean loading = false;
	private String adType;
	private String actionType;
	/**
	 * Shared by all instances. It is stored from a reply header and sent back with every later ad
	 * request.
	 */
	private static String vservContext;
	/**
	 * Reply lines by index: 0 ad type, 1 image URL (required non-empty for text too), 2 action
	 * link, 4 text content, 7 one tracking URL, 8 comma-separated tracking URLs.
	 */
	private String[] fields;
	private AdListener listener;
	private volatile boolean requestPending = false;
	private volatile boolean imagePending = false;

	public VservAd(AdListener listener)
	{
		this.listener = listener;
	}

	public final String getAdType()
	{
		return adType;
	}

	private void processFields()
	{
		if (fields[2] != null && fields[2].trim().length() != 0)
		{
			hasAction = true;
			// The link's scheme picks the action. For example, "smsto:123?body=hi" gives "sms".
			if (fields[2].startsWith("http://"))
			{
				actionType = "wap";
			} else if (fields[2].startsWith("tel:") || fields[2].startsWith("wtai://wp/mc;"))
			{
				actionType = "voice call";
			} else if (fields[2].startsWith("sms:") || fields[2].startsWith("smsto:"))
			{
				actionType = "sms";
			}
		}
		if ((fields[0] == null) || fields[0].trim().length() == 0)
		{
			notifyFailed();
			return;
		}
		if (fields[0].equals("image"))
		{
			if ((fields[1] == null) || fields[1].trim().length() == 0)
			{
				notifyFailed();
				return;
			}
			adType = "image";
			// loading stays true here, so the loader loop goes on to download the image.
			imagePending = true;
		} else if (fields[0].equals("text"))
		{
			if ((fields[1] == null) || fields[1].trim().length() == 0)
			{
				notifyFailed();
				return;
			}
			adType = "text";
			// Trackers are pinged before the listener hears of the ad. Clearing loading then ends
			// the loader loop.
			fireTrackers();
			this.listener.vservAdReceived(this);
			this.loading = false;
		} else
		{
			notifyFailed();
		}
	}

	public final void start()
	{
		// loading is raised before the thread starts, so its loop keeps polling until
		// requestPending is set below.
		this.loading = true;
		this.loaderThread = null;
		this.loaderThread = new Thread(this);
		this.loaderThread.start();
		this.hasAction = false;
		this.imagePending = false;
		this.requestPending = true;
	}

	private void notifyFailed()
	{
		// Clearing loading after the callback stops the loader thread's loop.
		this.listener.vservAdFailed(this);
		this.loading = false;
	}

	// mode 0: ad request, 1: image download, 2: tracking ping
	private void fetch(String request, int mode)
	{
		HttpConnection connection = null;
		InputStream is = null;
		OutputStream os = null;
		String clientRequest = "";
		String clientPostData = "";
		if (mode == 0)
		{
			clientRequest = request.substring(0, request.indexOf("?")) + "?" + AdConfig.urlQuery;
			clientPostData = request.substring(request.indexOf("?") + 1);
		}
		try
		{
			int rc;
			while (true)
			{
				if (mode == 0)
				{
					connection = (HttpConnection) Connector.open(clientRequest, Connector.READ_WRITE);
				} else
				{
					connection = (HttpConnection) Connector.open(request, Connector.READ_WRITE);
				}
				if (mode == 0)
				{
					if (vservContext != null && vservContext.trim().length() != 0)
						connection.setRequestProperty("X-VSERV-CONTEXT", vservContext);
					connection.setRequestMethod(HttpConnection.POST);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					connection.setRequestProperty("Content-length", "" + clientPostData.getBytes().length);
					os = connection.openOutputStream();
					os.write(clientPostData.getBytes());
				}
				rc = connection.getResponseCode();
				if (rc == HttpConnection.HTTP_TEMP_REDIRECT || rc == HttpConnection.HTTP_MOVED_TEMP || rc == HttpConnection.HTTP_MOVED_PERM)
				{
					// On a 301, 302 or 307 the Location header becomes the URL for the next pass.
					// In mode 0 the body is posted again to that URL.
					request = clientRequest = connection.getHeaderField("location");
					connection.close();
				} else
				{
					break;
				}
			}
			// A tracking ping's body is never read. Only the status is checked, and a ping never
			// reports failure.
			if (rc == HttpConnection.HTTP_OK && mode != 2)
			{
				if (mode == 0 && connection.getHeaderField("X-VSERV-CONTEXT") != null)
				{
					vservContext = connection.getHeaderField("X-VSERV-CONTEXT");
				}
				is = connection.openInputStream();
				int length = (int) connection.getLength();
				// An unknown length (-1) gives an empty array, so the read loop is skipped and the
				// stream is read byte by byte below.
				byte[] data = new byte[length < 0 ? 0 : length];
				int j = 0;
				int i;
				while (j != data.length)
				{
					i = is.read(data, j, data.length - j);
					j += i;
				}
				// With no length given, the reply runs to the end of the stream.
				if (length < 0)
				{
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					while ((i = is.read()) != -1)
					{
						bytes.write(i);
					}
					data = bytes.toByteArray();
				}
				if (mode == 0)
				{
					String response = new String(data);
					if (response.trim().length() == 0)
					{
						notifyFailed();
					} else
					{
						fields = null;
						// Each line is trimmed by split, so replies with "\r\n" endings parse the
						// same.
						fields = split(response, "\n");
						processFields();
					}
				} else if (mode == 1)
				{
					image = null;
					// An image that cannot be decoded throws here and is reported as a failure by
					// the catch.
					image = Image.createImage(data, 0, data.length);
					fireTrackers();
					this.listener.vservAdReceived(this);
					this.loading = false;
				}
			} else if (mode != 2)
			{
				notifyFailed();
			}
		} catch (Exception e)
		{
			// A failed tracking ping does not fail the ad.
			if (mode != 2) notifyFailed();
		} finally
		{
			try
			{
				if (is != null) is.close();
				if (os != null) os.close();
				if (connection != null) connection.close();
				System.gc();
			} catch (Exception e)
			{
				notifyFailed();
			}
		}
	}

	/**
	 * Every exception, including a missing actionType, is swallowed, so a bad link just does
	 * nothing.
	 */
	public final void performAction()
	{
		try
		{
			if (actionType.equals("voice call"))
			{
				if ((fields[2] == null) || fields[2].trim().length() == 0)
				{
					return;
				}
				if (fields[2].startsWith("tel:"))
				{
					dialTel(fields[2].substring(fields[2].lastIndexOf(':') + 1));
				} else if (fields[2].startsWith("wtai://wp/mc;"))
				{
					dialTel(fields[2].substring(fields[2].lastIndexOf(';') + 1));
				}
			} else if (actionType.equals("sms"))
			{
				if ((fields[2] == null) || fields[2].trim().length() == 0)
				{
					return;
				}
				// A link with no query part sends an empty text.
				String sms = fields[2].indexOf('?') < 0 ? fields[2] + "?body=" : fields[2];
				// Example "sms:12345?body=Hi": the text is "Hi" (after the last '='), and the
				// address is "12345" (between the last ':' and the last '?'). "sms:12345" becomes
				// "sms:12345?body=" and sends an empty text.
				sendSms(sms.substring(sms.lastIndexOf('=') + 1), sms.substring(sms.lastIndexOf(':') + 1, sms.lastIndexOf('?')));
			} else if (actionType.equals("wap"))
			{
				if (fields[2] != null && fields[2].trim().length() != 0)
				{
					openUrl(fields[2].trim());
				}
			}
		} catch (Exception e)
		{
			return;
		}
	}

	/**
	 * Keeps empty pieces and trims each one: "a,,b" gives {"a", "", "b"}. The result always has at
	 * least one element.
	 */
	private static String[] split(String line, String delimeter)
	{
		Vector vector = new Vector();
		int pos = line.indexOf(delimeter);
		int i;
		while (pos >= 0)
		{
			vector.addElement(line.substring(0, pos));
			line = line.substring(pos + delimeter.length());
			pos = line.indexOf(delimeter);
		}
		vector.addElement(line);
		String[] strArr = new String[vector.size()];
		if (vector.size() > 0)
		{
			for (i = 0; i < vector.size(); i++)
			{
				strArr[i] = ((String) vector.elementAt(i)).trim();
			}
		}
		return strArr;
	}

	/**
	 * A reply with too few lines throws on the index, and the catch skips the remaining pings
	 * without stopping the caller.
	 */
	private void fireTrackers()
	{
		try
		{
			if (this.fields[7] != null && this.fields[7].trim().length() != 0)
			{
				fetch(this.fields[7].trim(), 2);
			}
			String[] tracker_urls;
			if (this.fields[8] != null && this.fields[8].trim().length() != 0)
			{
				tracker_urls = split(this.fields[8].trim(), ",");
				if (tracker_urls != null)
				{
					for (int i = 0; i < tracker_urls.length; i++)
					{
						fetch(tracker_urls[i].trim(), 2);
					}
				}
			}
		} catch (Exception e)
		{
			return;
		}
	}

	private static void dialTel(String tel)
	{
		try
		{
			// platformRequest returning true means the MIDlet must exit before the call can go
			// ahead, so the display is cleared and the app is destroyed.
			if (AdConfig.midlet.platformRequest("tel:" + tel))
			{
				Display.getDisplay(AdConfig.midlet).setCurrent(null);
				AdConfig.midlet.notifyDestroyed();
			}
		} catch (Exception e)
		{
			return;
		}
	}

	private static void openUrl(String url)
	{
		try
		{
			if (AdConfig.midlet.platformRequest(url))
			{
				AdConfig.midlet.notifyDestroyed();
			}
		} catch (Exception e)
		{
			return;
		}
	}

	private static void sendSms(String text, String address)
	{
		// The address is prefixed for a Wireless Messaging text connection.
		address = "sms://" + address;
		MessageConnection mc = null;
		TextMessage tmsg = null;
		try
		{
			mc = (MessageConnection) Connector.open(address);
			tmsg = (TextMessage) mc.newMessage(MessageConnection.TEXT_MESSAGE);
			tmsg.setPayloadText(text);
			mc.send(tmsg);
		} catch (Exception e)
		{
			return;
		} finally
		{
			try
			{
				if (mc != null)
				{
					mc.close();
				}
			} catch (Exception e)
			{
			}
		}
	}

	public final Object getContent()
	{
		if (adType.equals("image"))
		{
			return image;
		} else
		{
			return fields[4].trim();
		}
	}

	public final void run()
	{
		try
		{
			while (true)
			{
				if (!this.loading)
				{
					break;
				}
				if (this.requestPending)
				{
					// For an image ad, processFields raises imagePending inside this fetch, so the
					// image is downloaded in the same pass below.
					this.fetch(AdConfig.requestUrl, 0);
					this.requestPending = false;
				}
				if (this.imagePending)
				{
					this.fetch(this.fields[1].trim(), 1);
					this.imagePending = false;
				}
			}
		} catch (Exception e)
		{
			notifyFailed();
		}
	}
}
