/*
 * Fills a MimeTypeRegistry from a mime-types XML resource. parse(XmlResourceParser) stores the
 * parser and walks its events, and each "type" start tag becomes an entry built from its
 * extension, mimetype and icon attributes. The icon name is resolved to a drawable id in the named
 * package's resources. Each parse starts a new registry, and the no-argument parse needs the
 * parser already set.
 */
package com.yuntongxun.kitsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MimeTypeXmlParser {
	
	private MimeTypeRegistry registry;
	
	private Resources resources;
	
	private String packageName;
	
	private XmlPullParser parser;

	/**
	 * 构造函数
	 * @param context
	 * @param packageName
	 * @throws PackageManager.NameNotFoundException
	 */
	public MimeTypeXmlParser(Context context, String packageName) throws PackageManager.NameNotFoundException {
		this.packageName = packageName;
		// Throws NameNotFoundException if the package is not installed; MimeTypeLookup catches
		// this.
		this.resources = context.getPackageManager().getResourcesForApplication(packageName);
	}
    
    /**
     * 读取Mime
     */
    private void readMimeEntry() {
    	String extension = this.parser.getAttributeValue(null, "extension");
    	String mimeType = this.parser.getAttributeValue(null, "mimetype");
    	String icon = this.parser.getAttributeValue(null, "icon");
    	if (icon != null) {
    		// The first character is dropped, so a value like "@drawable/ic_pdf" is looked up as
    		// "drawable/ic_pdf"; getIdentifier returns 0 when nothing matches, which falls through
    		// to an entry without an icon.
    		int iconId = this.resources.getIdentifier(icon.substring(1), null, packageName);
    		if (iconId > 0) {
    			// 扩展名，mimeType和图标ID
    			this.registry.addMimeType(extension, mimeType, iconId);
    			return;
    		}
    	}
    	this.registry.addMimeType(extension, mimeType);
    }
    
    /**
     * 解析
     * @throws XmlPullParserException
     * @throws IOException
     */
    public MimeTypeRegistry parse() throws XmlPullParserException, IOException {
		this.registry = new MimeTypeRegistry();
        for (int eventType = this.parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT;) {
        	// getName is null for non-tag events, but it is only dereferenced in the two tag
        	// cases.
        	String name = this.parser.getName();
        	switch (eventType) {
        	case XmlPullParser.START_TAG:
        		// The root tag is skipped, and tags other than "type" are ignored.
        		if (!name.equals("MimeTypes")) {
        			if (name.equals("type")) {
        				readMimeEntry();
        			}
        		}
        		break;
        	case XmlPullParser.END_TAG:
        		if (name.equals("MimeTypes")) {
        			
        		}
        	}
        	// The event advances at the end of each pass, so the loop stops once END_DOCUMENT is
        	// reached.
        	eventType = this.parser.next();
        }
        return this.registry;
    }
    
    /**
     * Parses input XmlResourceParser
     * @param xmlResourceParser android.content.res.XmlResourceParser
     * @throws XmlPullParserException
     * @throws IOException
     */
    public MimeTypeRegistry parse(XmlResourceParser xmlResourceParser) throws XmlPullParserException, IOException {
    	this.parser = xmlResourceParser;
    	return parse();
    }    
}
