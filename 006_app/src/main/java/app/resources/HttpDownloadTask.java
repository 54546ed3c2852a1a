/*
 * Downloads one resource over HTTP with the Apache client, following redirects by hand and
 * reporting failure through an integer errorCode instead of throwing. execute() repeats
 * attemptOnce() while handleResponse() marks a redirect with -57. Each attempt builds a new client
 * and GET for currentUrl, adds Range and caller headers, sends the request, and checks the status
 * and length headers. Once execute() ends with errorCode 0, readBody() streams the body in
 * bufferSize chunks to a DataSink and closes the connection. State such as errorCode, currentUrl,
 * urlHistory, fileLength and httpResponse carries between these calls, and abort() may come from
 * another thread.
 */
package app.resources;

import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.halley.common.downloader_detector.DownloaderApn;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public abstract class HttpDownloadTask implements Abortable {
	/**
	 * Must be set before execute() or readBody(); both loops stop as soon as detector.TI() returns
	 * true.
	 */
	public com.tencent.halley.common.downloader_detector.d detector;

	public static String TAG = "CommReq";
	/**
	 * URL of the current attempt; it starts as url and is replaced by each redirect Location, so a
	 * repeated execute() resumes from the last redirect target.
	 */
	private String currentUrl = null;

	protected String url;

	protected Map<String, String> headers = null;

	/**
	 * Redirect targets in the order they were followed; the starting url is never added, so this
	 * stays null when no redirect happened.
	 */
	private List<String> urlHistory = null;

	private String contentRange = "";
	private String contentLength = "";
	private String lastModified = "";

	/**
	 * 0 means no error so far; negative values are this class's own codes, and positive values are
	 * unexpected HTTP statuses.
	 */
	protected int errorCode = 0;
	protected String errorMessage = "";

	private String serverIp = "";

	/**
	 * 请求信息
	 */
	private RangeList rangeList = new RangeList();

	/**
	 * 内部字段
	 */
	private int bufferSize = 4096;

	/**
	 * Only consulted for 413 and 500 replies to a range request while DownloaderApn.isProxy() is
	 * true: when false, those statuses become -59.
	 */
	public boolean noProxy = false;

	/**
	 * 最大尝试次数
	 */
	private int maxRetries = 8;

	/**
	 * attemptOnce() replaces the client, request and response; closeConnection() shuts the client
	 * down and clears client, request and stream.
	 */
	private HttpClient httpClient = null;
	private HttpGet httpGet = null;
	private HttpResponse httpResponse = null;
	private InputStream inputStream = null;

	private String contentType = "";
	private String etag = "";
	private String contentDisposition = "";

	/**
	 * 构造满足client请求的下载HttpGet对象
	 */
	private void createRequest() {
		// Only an https prefix, in any letter case, selects the SSL-registered client; a null or
		// empty currentUrl gives a plain client.
		boolean isHttps = false;
		if (!TextUtils.isEmpty(currentUrl)) {
			isHttps = currentUrl.toLowerCase().startsWith("https://");
		}

		httpClient = createHttpClient(bufferSize,
				com.tencent.halley.common.downloader_detector.a
						.getConnectTimeout(),
				com.tencent.halley.common.downloader_detector.a.getReadTimeout(),
				isHttps);
		try {
			// If canonicalizing or building the GET throws, errorCode -51 makes attemptOnce() skip
			// sending.
			String cononicalizeUrl = UrlUtil.canonicalizeUrl(currentUrl);
			httpGet = new HttpGet(cononicalizeUrl);
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = -51;
			errorMessage = e.getMessage();
		}
	}

	private long fileLength = -1;

	private List<String> extraServers = null;

	/**
	 * Adds the Range header first when ranges exist, then every caller header in map iteration
	 * order, and a default User-Agent only when no caller header name matches User-Agent ignoring
	 * case.
	 */
	private void addRequestHeaders() {
		{
			if (rangeList.ranges.size() > 0) {
				httpGet.addHeader("Range", rangeList.toString());
			}
		}
		boolean hasUserAgent = false;
		if (headers != null) {
			Iterator<String> itr = headers.keySet().iterator();
			while (itr.hasNext()) { // 如果自己已经有User-Agent了 则不用填充
				String name = itr.next();
				String value = headers.get(name);
				httpGet.addHeader(name, value);
				if ("User-Agent".equalsIgnoreCase(name)) {
					hasUserAgent = true;
				}
			}
		}

		if (!hasUserAgent) {
			httpGet.addHeader("User-Agent", "HalleyService/2.0");
		}
	}

	/**
	 * Any throwable becomes a nonzero errorCode through handleException, so attemptOnce() then
	 * skips handleResponse().
	 */
	private void executeRequest() { // 执行连接请求
		long beginTime = SystemClock.elapsedRealtime();
		try {
			httpResponse = httpClient.execute(httpGet);
		} catch (Throwable e) {
			e.printStackTrace();
			handleException(e);
		}
		long endTime = SystemClock.elapsedRealtime();
		// Keeps the largest duration over all redirect attempts in milliseconds; the initial -1 is
		// replaced by the first measurement.
		connectTime = Math.max(connectTime, (endTime - beginTime));
	}

	/**
	 * 处理请求返回内容，如果内容不是期望类型，设置errorMessage和errorCode
	 */
	private void handleResponse() {
		// Precondition: the request did not throw, which attemptOnce() ensures by checking
		// errorCode before calling this.
		int status = httpResponse.getStatusLine().getStatusCode();
		switch (status) {
		case 200:
		case 206: {
			Header[] headers = httpResponse.getAllHeaders();
			for (Header header : headers) {
				HalleyLog.D(TAG, header.getName() + ":" + header.getValue());
			}

			contentType = getContentTypeHeader(httpResponse);
			// Markup content types are rejected with -11 and the URL as the message.
			if (isHtmlContentType(contentType)) {// ContentType是Html
				errorCode = -11;
				errorMessage = currentUrl;
				break;
			}

			contentRange = getContentRangeHeader(httpResponse);
			contentLength = getContentLengthHeader(httpResponse);

			// A range request needs the total size from Content-Range, e.g. bytes 0-99/1000 gives
			// fileLength 1000; a full request takes the size from Content-Length instead.
			if (isRangeRequest()) {
				if (TextUtils.isEmpty(contentRange)) {
					errorCode = -53;
					break;
				}
				fileLength = parseContentRangeTotal(contentRange);
				if (fileLength == -1) {
					errorCode = -54;
					errorMessage = "content-range header:" + contentRange;
					break;
				}
			} else {
				if (TextUtils.isEmpty(contentLength)) {
					errorCode = -55;
					break;
				}
				fileLength = parseLongValue(contentLength);
				if (fileLength == -1) {
					errorCode = -56;
					errorMessage = "content-range header:" + contentLength;
					break;
				}
			}

			this.etag = getEtagHeader(httpResponse);
			this.lastModified = getLastModifiedHeader(httpResponse);
			this.contentDisposition = getContentDispositionHeader(httpResponse);

			break;
		}
		case 301:
		case 302:
		case 303:
		case 307: {
			String location = null;

			// Automatic redirects are disabled in the client, so 3xx replies arrive here; the
			// first Location header becomes the next URL.
			Header locationHeader = httpResponse.getFirstHeader("location");
			if (locationHeader != null) {
				location = locationHeader.getValue();
			}

			if (TextUtils.isEmpty(location)) {
				errorCode = -58;
				errorMessage = "location:" + location;
				break;
			}

			currentUrl = location;
			setCurrentUrl(location);

			// -57 is not a final failure: execute() sees it and runs another attempt against the
			// new currentUrl.
			errorCode = -57;
			break;
		}
		case 413:
		case 500: {
			// No break after this if: when the condition fails, control falls through to default,
			// and the status itself becomes errorCode.
			if (DownloaderApn.isProxy() && !noProxy && isRangeRequest()) {
				errorCode = -59;
				break;
			}
		}
		// Any other status, e.g. 404, is stored as a positive errorCode.
		default: {
			errorCode = status;
		}
		} // end switch
	}

	/**
	 * Builds an HTTP/1.1 client with Expect: 100-continue off and automatic redirects off, so
	 * handleResponse() sees 3xx replies; socketBuffer sets the socket buffer size.
	 */
	private HttpClient createHttpClient(int socketBuffer, int connectTimeout,
			int readTimeout, boolean isHttps) {
		HttpClient ret = null;
		BasicHttpParams httpParams = null;
		httpParams = new BasicHttpParams();

		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setUseExpectContinue(httpParams, false);

		HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, readTimeout);
		HttpConnectionParams.setSocketBufferSize(httpParams, socketBuffer);
		HttpClientParams.setRedirecting(httpParams, false);

		DefaultHttpClient df = null;

		// For https, only the https scheme on port 443 is registered, with a thread-safe
		// connection manager; if that setup throws, df stays null and the default client below is
		// used.
		if (isHttps) {
			try {
				SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
				SchemeRegistry registry = new SchemeRegistry();
				registry.register(new Scheme("https", sf, 443));

				ClientConnectionManager ccm = new ThreadSafeClientConnManager(
						httpParams, registry);
				df = new DefaultHttpClient(ccm, httpParams);
			} catch (Exception e) {
				e.printStackTrace();
				df = null;
			}
		}

		if (df == null) {
			df = new DefaultHttpClient(httpParams);
		}

		ret = df;

		DownloaderApn.a(ret);
		return ret;
	}

	/**
	 * Returns the first header value, or an empty string when the header is missing or blank; the
	 * Content-Length, etag and Last-Modified readers follow the same rule.
	 */
	private static String getContentRangeHeader(HttpResponse response) {
		Header header = response.getFirstHeader("Content-Range");

		if (header != null) { // The response's first Content-Range header
			String value = header.getValue();
			if (!TextUtils.isEmpty(value)) {
				return value;
			}
		}
		return "";
	}

	private static String getContentLengthHeader(HttpResponse response) {

		Header header = response.getFirstHeader("Content-Length");

		if (header != null) { // The response's first Content-Length header
			String value = header.getValue();
			if (!TextUtils.isEmpty(value)) {
				return value;
			}
		}

		return "";
	}

	private static String getEtagHeader(HttpResponse response) {
		Header header = response.getFirstHeader("etag");

		if (header != null) { // The response's first etag header
			String value = header.getValue();
			if (!TextUtils.isEmpty(value)) {
				return value;
			}
		}

		return "";
	}

	private static String getLastModifiedHeader(HttpResponse response) {
		Header header = response.getFirstHeader("Last-Modified");

		if (header != null) { // The response's first Last-Modified header
			String value = header.getValue();
			if (!TextUtils.isEmpty(value)) {
				return value;
			}
		}

		return "";
	}

	/**
	 * Unlike the readers above, this returns null rather than an empty string when the header is
	 * absent, so getContentType() and getContentDisposition() can return null after a response.
	 */
	private static String getContentTypeHeader(HttpResponse response) {

		Header header = response.getFirstHeader("Content-Type");

		if (header != null) { // The response's first Content-Type header
			String value = header.getValue();
			if (!TextUtils.isEmpty(value)) {
				return value;
			}
		}

		return null;
	}

	private static String getContentDispositionHeader(HttpResponse response) {
		Header header = response.getFirstHeader("Content-Disposition");

		if (header != null) { // The response's first Content-Disposition header
			String value = header.getValue();
			if (!TextUtils.isEmpty(value)) {
				return value;
			}
		}

		return null;
	}

	/**
	 * Aborted is checked first, so an exception caused by abort() is reported as -66 whatever its
	 * type. Otherwise the DownloaderApn and NetworkState checks give -15, -52 or -16, in that
	 * order, before classifyError() looks at the exception type.
	 */
	private void handleException(Throwable e) {
		e.printStackTrace();
		HalleyLog.error(TAG, "handleException:", e);
		String className = e.getClass().getName();
		errorMessage = className + "|" + e;
		if (isAborted()) {
			errorCode = -66;
		} else {
			if (!DownloaderApn.Py()) {
				errorCode = -15;
			} else if (DownloaderApn.PA()) {
				errorCode = -52;
			} else if (!NetworkState.isConnected()) {
				errorCode = -16;
			} else {
				errorCode = classifyError(e);
			}
		}
	}

	/**
	 * 解析附加服务器列表
	 */
	private void parseExtraServers(String urlStr) {
		// Only plain http URLs with a slash after the host qualify; any other URL, or one that
		// fails to parse, leaves extraServers unchanged.
		boolean webScheme = false;

		try {
			URL uri = new URL(urlStr);
			String protocol = uri.getProtocol();
			webScheme = "http".equals(protocol);
		} catch (Exception e) {
			return;
		}

		if (!webScheme) {
			return;
		}

		if (!urlStr.startsWith("http://")) {
			return;
		}
		String protocol = "http://";
		int pos = protocol.length();
		int slashPos = urlStr.indexOf("/", pos);
		if (slashPos == -1) {
			return;
		}
		String hostName = urlStr.substring(pos, slashPos);
		String path = urlStr.substring(slashPos);

		// httpResponse here is the redirect reply being handled, so the header is read from that
		// 3xx response; its semicolon-separated list replaces any earlier list.
		if (httpResponse != null) {
			Header extraServerHeader = httpResponse
					.getFirstHeader("X-Extra-Servers");
			if (extraServerHeader != null) {
				String serverList = extraServerHeader.getValue();
				if (!TextUtils.isEmpty(serverList)) {
					String[] servers = serverList.split(";");
					if (servers != null && servers.length > 0) {
						extraServers = new ArrayList();
						for (String server : servers) {
							extraServers.add(protocol + server + path);
						}
					}
				}
			}
		}
	}

	/**
	 * Called for each redirect target: records it in urlHistory, makes it current, and refreshes
	 * extraServers from the current response.
	 */
	private void setCurrentUrl(String url) {
		if (urlHistory == null) {
			urlHistory = new ArrayList<String>();
		}

		urlHistory.add(url);

		currentUrl = url;

		parseExtraServers(url);
	}

	/**
	 * 把Content-Range转换为Long数值
	 */
	private static long parseContentRangeTotal(String range) {
		// Takes the text after the only slash, e.g. bytes 0-99/1000 gives 1000; an unknown total
		// such as * or text without exactly one slash gives -1.
		if (!TextUtils.isEmpty(range)) {
			String[] tuple = range.split("/");
			if (tuple != null && tuple.length == 2) {
				try {
					return (Long.valueOf(tuple[1]));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}

		return -1;
	}

	/**
	 * Returns the parsed number, or -1 for empty or non-numeric text such as 12ab;
	 * handleResponse() treats -1 as failure.
	 */
	private static long parseLongValue(String value) {
		if (!TextUtils.isEmpty(value)) {
			try {
				return (Long.valueOf(value));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		return -1;
	}

	private static boolean isHtmlContentType(String contentType) {
		boolean ok = false;

		if (!TextUtils.isEmpty(contentType)) {
			String type = contentType.toLowerCase();

			// Prefix tests on the lowercased value, so Text/HTML; charset=utf-8 also matches; null
			// or empty gives false.
			if (type.startsWith("text/html")
					|| type.startsWith("text/vnd.wap.wml")
					|| type.startsWith("text/webviewhtml")
					|| type.startsWith("text/xml")) {
				ok = true;
			}
		}
		return ok;
	}

	/**
	 * Order matters because of subclassing: HttpHostConnectException is a ConnectException, and
	 * ConnectException is a SocketException. Every tested type is an IOException, so each is
	 * tested before its parent, and IOException comes last.
	 */
	private static int classifyError(Throwable e) {
		// 只对连接和读取过程中的异常进行分类，别的归为未知错误
		int code = -48;

		// A message containing Permission wins over every type check with -71; a null message
		// throws inside the try, is ignored, and classification goes on.
		try {
			if (e.getMessage().contains("Permission")) {
				return -71;
			}
		} catch (Throwable tt) {

		}
		// Throwables that are not Exceptions give -70, and Exceptions of no listed type keep -48.
		if (!(e instanceof Exception)) {
			return -70;
		}

		if (e != null) {
			if (e instanceof SocketTimeoutException) {
				code = -25;
			} else if (e instanceof UnknownHostException) {
				code = -29;
			} else if (e instanceof HttpHostConnectException) {// hosthttp连接失败
				code = -30;
			} else if (e instanceof ConnectException) {
				code = -24;
			} else if (e instanceof SocketException) {
				code = -26;
			} else if (e instanceof ClientProtocolException) {
				code = -22;
			} else if (e instanceof ConnectTimeoutException) {
				code = -23;
			} else if (e instanceof IOException) {
				code = -27;
			}
		}
		return code;
	}

	/**
	 * 清空请求可能设置的变量值
	 */
	private void resetState() {
		// attemptOnce() runs each step only while errorCode is 0, and the previous attempt may
		// have left -57, so it must be cleared here.
		this.errorCode = 0;
		this.errorMessage = "";
	}

	/**************************** 下载相关 *********************************/

	public long getFileLength() {
		return fileLength;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getCurrentUrlEncoded() {
		return NetUtils.urlEncodeTruncated(currentUrl, false);
	}

	/**
	 * Returns the last redirect target, or null when no redirect was followed, because the
	 * starting URL is not recorded.
	 */
	public String getLastUrl() {
		String ret = null;
		if (urlHistory != null) {
			if (urlHistory.size() > 0) {
				ret = urlHistory.get(urlHistory.size() - 1);
			}
		}
		return ret;
	}

	public String getLastUrlEncoded() {
		String ret = null;
		if (urlHistory != null) {
			if (urlHistory.size() > 0) {
				ret = urlHistory.get(urlHistory.size() - 1);
			}
		}
		return NetUtils.urlEncodeTruncated(ret, false);
	}

	/**
	 * Largest connect time and first-read wait in milliseconds; -1 until measured.
	 */
	private long connectTime = -1;
	private long readTime = -1;

	public String getServerIp() {
		return serverIp;
	}

	public String getContentRange() {
		return contentRange;
	}

	public String getContentLengthValue() {
		return contentLength;
	}

	public String getLastModified() {
		return lastModified;
	}

	public List<String> getExtraServers() {
		return extraServers;
	}

	public boolean isRangeRequest() {
		return (rangeList.getRangeCount() > 0);
	}

	/**
	 * Volatile because abort() may be called from another thread while execute() or readBody() is
	 * blocked.
	 */
	private volatile boolean aborted = false;
	/**
	 * Set once a request has been sent without throwing; execute() then resolves the server IP
	 * after the first attempt.
	 */
	private boolean resolveIp = false;

	/**
	 * One request cycle in which each later step runs only while errorCode is still 0, so the
	 * first failure ends the cycle with its code.
	 */
	public final void attemptOnce() {
		resetState(); // 清空请求值
		createRequest(); // 构造http请求
		if (errorCode == 0) {
			addRequestHeaders(); // 加http请求头
			executeRequest();
			if (errorCode == 0) {
				resolveIp = true;
				handleResponse();
			}
		}
	}

	/**
	 * Shuts down the client's connection manager and clears the fields; a second call finds
	 * httpClient null and only clears fields.
	 */
	public void closeConnection() {
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
		}

		httpGet = null;
		inputStream = null;
	}

	public boolean isAborted() {
		return aborted;
	}

	/**
	 * A range equal in start and end to one already added is ignored; added ranges go into the
	 * Range header of every later attempt.
	 */
	public void addRange(ByteRange range) {
		rangeList.addRange(range);
	}

	/**
	 * Precondition: execute() ended with a 200 or 206 reply, so httpResponse and fileLength are
	 * set. Any throwable while reading is classified by handleException, and the connection is
	 * closed in every case.
	 */
	public void readBody(DataSink dataReceiver) {
		long beginTs = 0;
		long endTs = 0;

		try {
			inputStream = httpResponse.getEntity().getContent();
			long remaining = 0;

			// Bytes to read are end minus start of the first range; fileLength is used when there
			// is no range or the first range's end is -1.
			ByteRange firstRange = rangeList.getFirstRange();
			if (firstRange == null) {
				remaining = fileLength;
			} else {
				remaining = (firstRange.end - firstRange.start);
				if (firstRange.end == -1) {
					remaining = fileLength;
				}
			}

			long readLen = 0;

			byte[] buffer = new byte[bufferSize];
			boolean isFirstPacket = true;
			boolean shouldContinue = true;

			// Stops when all remaining bytes are read, when detector.TI() returns true, when the
			// sink returns false, or when the stream ends early.
			while (readLen < remaining && !detector.TI()) {
				if (!shouldContinue) {
					break;
				}

				// The cast stays in int range because the minimum never exceeds bufferSize; e.g.
				// remaining 10000 with bufferSize 4096 asks for 4096, 4096 and then 1808 bytes.
				int canRead = (int) Math.min(bufferSize, remaining - readLen);
				// Only the first read is timed, so readTime is the wait for the first data.
				if (readLen == 0) {
					beginTs = SystemClock.elapsedRealtime();
				}
				int res = inputStream.read(buffer, 0, canRead);
				if (readLen == 0) {
					endTs = SystemClock.elapsedRealtime();
				}
				if (res != -1) {
					if (dataReceiver != null) {
						// A chunk read after detector.TI() turned true is not delivered, and the
						// loop condition then exits.
						if (!detector.TI()) {
							shouldContinue = dataReceiver.onData(buffer, res,
									isFirstPacket);
						}

						// isFirst is true only for the first successful read.
						if (isFirstPacket) {
							isFirstPacket = false;
						}
					} else {
						HalleyLog.d(TAG, "dataReceiver is null");
					}

					readLen += res;
				} else {
					// End of stream before all remaining bytes arrive is error -62, with both
					// counts in the message.
					errorCode = -62;
					errorMessage = "readLen:" + readLen + ",dataLen:"
							+ remaining;
					break;
				}
			} // end while
		} catch (Throwable e) {
			handleException(e);
		} finally {
			// If the first read threw, endTs is taken here so the timing still covers it.
			if (beginTs != 0 && endTs == 0) {
				endTs = SystemClock.elapsedRealtime();
			}
			closeConnection();
			readTime = Math.max(readTime, (endTs - beginTs));
		}
	}

	@Override
	public void abort() {
		// Aborting the in-flight GET makes a blocked execute or read throw, and handleException
		// then reports -66; exceptions from abort itself are ignored.
		aborted = true;
		if (httpGet != null) {
			try {
				httpGet.abort();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Joins URL-encoded redirect targets, each followed by a dash: history A, B gives encA-encB-,
	 * or encA- without the last URL; with no redirects the result is empty.
	 */
	public String getUrlChainEncoded(boolean includeLastUrl) {
		String ret = "";
		if (urlHistory != null) {
			StringBuilder sb = new StringBuilder();
			int size = 0;
			if (includeLastUrl) {
				size = urlHistory.size();
			} else {
				size = urlHistory.size() - 1;
			}

			for (int i = 0; i < size; i++) {
				String ul = urlHistory.get(i);
				ul = NetUtils.urlEncodeTruncated(ul, false);

				sb.append(ul).append("-");
			}
			ret = sb.toString();
		}

		return ret;
	}

	/**
	 * Runs at most maxRetries (8) attempts, stopping at the first result other than the redirect
	 * code -57 or once detector.TI() returns true.
	 */
	public void execute() {
		if (TextUtils.isEmpty(currentUrl)) {
			currentUrl = url;
		}

		closeConnection(); // 关闭连接
		int i = 0;

		for (i = 0; i < maxRetries; i++) {
			if (detector.TI()) {
				break;
			}

			attemptOnce();
			// Only the first attempt's host is resolved, so serverIp belongs to the starting host;
			// a failed lookup leaves it unchanged.
			if (i == 0 && resolveIp) {
				try {
					URI t = httpGet.getURI();
					InetAddress ia = InetAddress.getByName(t.getHost());
					serverIp = ia.getHostAddress();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (errorCode != -57)
				break;
		}
		// Eight redirects in a row turn -57 into -1; if detector.TI() ended the loop early, i is
		// smaller and -57 stays.
		if (i >= maxRetries && errorCode == -57) {
			errorCode = -1;
		}
	}

	public String getContentDisposition() {
		return contentDisposition;
	}

	public String getContentType() {
		return contentType;
	}

	public String getEtag() {
		return etag;
	}

	/**
	 * Byte span for the Range header; an end of -1 is written with no upper bound.
	 */
	public static class ByteRange {

		public ByteRange(long start, long end) {
			super();
			this.start = start;
			this.end = end;
		}

		public long start = 0;

		public long end = 0;

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof ByteRange) {
				ByteRange other = (ByteRange) obj;
				return start == other.start && end == other.end;
			}
			return false;
		}

		@Override
		public String toString() {
			return "[" + start + "," + end + "]";
		}
	}

	/**
	 * Ranges in insertion order without duplicates; the first one also sizes the read in
	 * readBody().
	 */
	public static class RangeList {
		private List<ByteRange> ranges = new ArrayList<ByteRange>();

		public int getRangeCount() {
			return ranges.size();
		}

		public ByteRange getFirstRange() {
			return (getRangeCount() == 0 ? null : ranges.get(0));
		}

		public void addRange(ByteRange range) {
			boolean contains = false;
			for (ByteRange b : ranges) {
				if (b.equals(range)) {
					contains = true;
					break;
				}
			}
			if (!contains) {
				ranges.add(range);
			}
		}

		@Override
		public String toString() {
			// Ranges [0,99] and [200,-1] give bytes=0-99,200-, with the trailing comma removed;
			// addRequestHeaders() calls this only when the list is not empty.
			StringBuilder sb = new StringBuilder();
			sb.append("bytes=");
			for (ByteRange b : ranges) {
				sb.append(b.start).append("-");
				if (b.end != -1) {
					sb.append(b.end);
				}
				sb.append(",");
			}

			sb.deleteCharAt(sb.length() - 1);
			return sb.toString();
		}
	}
}
