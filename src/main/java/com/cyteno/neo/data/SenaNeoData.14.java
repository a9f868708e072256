package com.cyteno.neo.data;
import android.content.Context;
import android.util.Log;
import com.cyteno.senaneomotorcycles.R;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SenaNeoData{

    public ArrayList<SenaNeoMenu> menus;
    public ArrayList<SenaNeoSenaSeries> senaSerieses;
    public ArrayList<SenaNeoSenaProduct> senaProducts;
    public ArrayList<String> waList;
    public ArrayList<String> wscList;
    public ArrayList<String> wdsList;
    public ArrayList<String> embList;
    public ArrayList<String> otaList;
    public ArrayList<String> managerList;
    public ArrayList<SenaNeoProductKey> productKeys;
    public String tuUrl = null;
    public String ppUrl = null;
    public String profileUrl = null;
    public String waUrl = null;
    public String wcUrl = null;
    public String wdsUrl = null;
    public String wimUrl = null;
    public String wstUrl = null;
    public String supportUrl = null;
    public String forumUrl = null;
    public String sipUrl = null;

    /**
     * versionXML is the date of the last accepted file and starts at 0. It is compared with the
     * sna date to decide whether to re-read.
     */
    int versionXML;
    private String language;
    Context context;

    //return -2 : network disconnected, -1 : Version equal, 0 : read failed, 1 : read
    public int readXML( int sourceType , String filename , String language ) {
        try{
            InputStream is = null;
            if( sourceType == 1){
                is = context.getResources().getAssets().open(filename);
            } else if( sourceType == 2) {
                // -2 is returned before any field is touched, so the previous catalogue stays
                // intact when offline.
                if( !networkConnected() ){
                    return -2;
                }
                URL url =new URL(filename);
                URLConnection conn = url.openConnection();
                // Connect and read each get 2000 ms. A stalled server throws a timeout, which the
                // catch turns into 0.
                conn.setConnectTimeout(2000);
                conn.setReadTimeout(2000);
                is = conn.getInputStream();
            }

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();

            // A null encoding lets the parser detect it from the XML declaration or byte order
            // mark.
            parser.setInput( is, null );
            int eventType = parser.getEventType();

            SenaNeoMenu            menu         = null;
            SenaNeoSenaSeries     series       = null;
            SenaNeoSenaProduct     product      = null;
            SenaNeoProductKey      productKey   = null;
            SenaNeoProductMenuURL  productUrl   = null;
            SenaNeoOtaLanguages otaLanguages   = null;
            SenaNeoOtaLanguage otaLanguage   = null;
            SenaNeoOtaPackage       otaPackage   = null;
            int                     productMenuIdx  = -1;

            // Attribute values are copied here so the host rewrite can be applied. Indexes in
            // values match parser attribute indexes because both are filled in the same order.
            ArrayList<String> values =  new ArrayList<String>();
            int countTagOrg;
            String valueTmp;
            int version = 0;

            while ( eventType != XmlPullParser.END_DOCUMENT ){
                switch ( eventType ){
                    case XmlPullParser.START_DOCUMENT :
                        Log.e( "zoChina", "START_DOCUMENT" );
                        break;
                    case XmlPullParser.START_TAG :
                        String tag = parser.getName();
                        values.clear();

                        // Collect attribute values, redirecting to the regional server
                        for( countTagOrg = 0 ; countTagOrg < parser.getAttributeCount() ; countTagOrg++ ){
                            values.add( parser.getAttributeValue( countTagOrg ) );
                            valueTmp = values.get( countTagOrg );

                            // The rewrite happens before any tag handling, so every URL-valued
                            // attribute stored below already points at the regional host.
                            if( valueTmp.contains("https://api.maker.example")){
                                valueTmp = valueTmp.replace("https://api.maker.example", "https://api.maker-region.example");
                                values.set(countTagOrg, valueTmp);
                            } else if( valueTmp.contains("https://firmware.maker.example")){
                                valueTmp = valueTmp.replace("https://api.maker.example", "https://api.maker-region.example");
                                values.set(countTagOrg, valueTmp);
                            }
                        }
                        Log.i( "zoChina", "TAG["+ tag + "], AttributeCount[" + values.size() );

                        // Logging only; it reads the same index range as values, so it cannot go
                        // out of bounds.
                        for(countTagOrg = 0 ; countTagOrg < parser.getAttributeCount(); countTagOrg++ ){
                            valueTmp =  parser.getAttributeName(countTagOrg);
                            Log.i( "zoChina", "---["+ countTagOrg + "] [" + valueTmp + "] ["+values.get(countTagOrg));
                        }

                        // The version check works only if the sna tag opens before any data tag.
                        // URL or product tags seen earlier would already have changed the fields
                        // before a -1 return.
                        if(tag.equals( context.getResources().getString( R.string.xml_tag_sna) ) ){
                            for(countTagOrg = 0 ; countTagOrg < parser.getAttributeCount();
                                countTagOrg++ ){
                                if( parser.getAttributeName( countTagOrg ).equals( context.getResources().getString(R.string.xml_tag_sna_date)	) ){
                                    // A non-numeric date throws NumberFormatException and the
                                    // whole read returns 0. If the sna tag has no date attribute,
                                    // version stays 0, so a repeat read in the same language is
                                    // always skipped.
                                    version = Integer.parseInt(values.get(countTagOrg));
                                }
                            }
                            // The skip only happens when the stored version is at least the file's
                            // version and the language is unchanged. For example, stored 20
                            // against a file dated 20 returns -1, while a file dated 21 resets
                            // everything and reloads. On the first call this.language is still
                            // null, so equals is false and the file is always read. A null
                            // language argument throws here, and the read returns 0.
                            if( language.equals(this.language) && versionXML >= version) {
                                if( is != null ){
                                    is.close();
                                }
                                Log.i("zo", "--- NOT read]" + sourceType + " / Version[" + versionXML + "] ["+version );
                                return -1;
                            }
                            // Everything from here on is discarded before any new data is added.
                            // versionXML and language are updated first. An exception later in the
                            // file therefore returns 0 with the new version recorded and the lists
                            // only partly rebuilt.
                            tuUrl = null;
                            ppUrl = null;
                            profileUrl = null;
                            waUrl = null;
                            wcUrl = null;
                            wdsUrl = null;
                            wimUrl = null;
                            wstUrl = null;
                            supportUrl = null;
                            forumUrl = null;
                            sipUrl = null;
                            versionXML = version;
                            this.language = language;
                            productKeys.clear();
                            menus.clear();
                            senaSerieses.clear();
                            senaProducts.clear();
                            waList.clear();
                            wscList.clear();
                            wdsList.clear();
                            embList.clear();
                            otaList.clear();
                            managerList.clear();
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_tu_url) ) ){
                            // Only the first attribute is inspected, so url must be the first
                            // attribute of this tag. A tag with no attributes makes
                            // getAttributeName(0) throw, and the read returns 0.
                            if( parser.getAttributeName(0).equals(
                                    context.getResources().getString(R.string.xml_tag_url	) ) ){
                                tuUrl = values.get( 0 );
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_pp_url) ) ){
                            if( parser.getAttributeName(0).equals(
                                    context.getResources().getString(R.string.xml_tag_url	) ) ){
                                ppUrl = values.get( 0 );
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_profile_url) ) ){
                            if( parser.getAttributeName(0).equals(
                                    context.getResources().getString(R.string.xml_tag_url	) ) ){
                                profileUrl = values.get( 0 );
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_wa_url) ) ){
                            if( parser.getAttributeName(0).equals(
                                    context.getResources().getString(R.string.xml_tag_url	) ) ){
                                waUrl = values.get( 0 );
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_wc_url) ) ){
                            if( parser.getAttributeName(0).equals(
                                    context.getResources().getString(R.string.xml_tag_url	) ) ){
                                wcUrl = values.get( 0 );
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_wds_url) ) ){
                            if( parser.getAttributeName(0).equals(
                                    context.getResources().getString(R.string.xml_tag_url	) ) ){
                                wdsUrl = values.get( 0 );
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_wim_url) ) ){
                            if( parser.getAttributeName(0).equals(
                                    context.getResources().getString(R.string.xml_tag_url	) ) ){
                                wimUrl = values.get( 0 );
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_wst_url) ) ){
                            if( parser.getAttributeName(0).equals(
                                    context.getResources().getString(R.string.xml_tag_url	) ) ){
                                wstUrl = values.get( 0 );
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_support_url) ) ){
                            if( parser.getAttributeName(0).equals(
                                    context.getResources().getString(R.string.xml_tag_url	) ) ){
                                supportUrl = values.get( 0 );
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_forum_url) ) ){
                            if( parser.getAttributeName(0).equals(
                                    context.getResources().getString(R.string.xml_tag_url	) ) ){
                                forumUrl = values.get( 0 );
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_sip_url) ) ){
                            if( parser.getAttributeName(0).equals(
                                    context.getResources().getString(R.string.xml_tag_url	) ) ){
                                sipUrl = values.get( 0 );
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_product_key) ) ){
                            // A product key is added to productKeys only when its end tag is
                            // reached. Non-numeric user_pskey or value_length values end the read
                            // with 0.
                            productKey = new SenaNeoProductKey();
                            for(countTagOrg = 0 ; countTagOrg < parser.getAttributeCount();
                                countTagOrg++ ){
                                if( parser.getAttributeName( countTagOrg ).equals( context.getResources().getString(R.string.xml_tag_product_key_id)	) ){
                                    productKey.id = values.get( countTagOrg );
                                }else if( parser.getAttributeName( countTagOrg ).equals( context.getResources().getString(R.string.xml_tag_product_key_user_pskey)	) ){
                                    productKey.userPSKey = Integer.parseInt(values.get( countTagOrg ));
                                }else if( parser.getAttributeName( countTagOrg ).equals( context.getResources().getString(R.string.xml_tag_product_key_value_length)	) ){
                                    productKey.valueLength = Integer.parseInt(values.get( countTagOrg ));
                                }
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_menu) ) ) {
                            menu = new SenaNeoMenu();

                            // As with the URL tags, the menu id is taken only when it is the first
                            // attribute. Otherwise menu.id keeps its default.
                            if (parser.getAttributeName(0).equals(
                                    context.getResources().getString(R.string.xml_tag_menu_id))) {
                                menu.id = values.get(0);
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_series) ) ) {
                            series = new SenaNeoSenaSeries();
                            for (countTagOrg = 0; countTagOrg < parser.getAttributeCount();
                                 countTagOrg++) {
                                if (parser.getAttributeName(countTagOrg).equals(
                                        context.getResources().getString(R.string.xml_tag_series_id))) {
                                    series.id = values.get(countTagOrg);
                                } else if (parser.getAttributeName(countTagOrg).equals(
                                        context.getResources().getString(R.string.xml_tag_series_name))) {
                                    series.name = values.get(countTagOrg);
                                } else if (parser.getAttributeName(countTagOrg).equals(
                                        context.getResources().getString(R.string.xml_tag_series_show))) {
                                    series.show = Integer.parseInt(values.get(countTagOrg));
                                }
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_product) ) ) {
                            // Version attributes are copied into the product's existing version
                            // objects rather than replacing them.
                            product = new SenaNeoSenaProduct();
                            for (countTagOrg = 0; countTagOrg < parser.getAttributeCount();
                                 countTagOrg++) {
                                if (parser.getAttributeName(countTagOrg).equals(
                                        context.getResources().getString(R.string.xml_tag_product_id))) {
                                    product.productID = values.get(countTagOrg);
                                } else if (parser.getAttributeName(countTagOrg).equals(
                                        context.getResources().getString(R.string.xml_tag_product_name))) {
                                    // The name is copied into the guide name as a fallback.
                                    // Attribute order matters: a name_guide before name is
                                    // overwritten, one after it wins.
                                    product.productName = values.get(countTagOrg);
                                    product.productNameGuide = values.get(countTagOrg);
                                } else if (parser.getAttributeName(countTagOrg).equals(
                                        context.getResources().getString(R.string.xml_tag_product_name_guide))) {
                                    product.productNameGuide = values.get(countTagOrg);
                                } else if (parser.getAttributeName(countTagOrg).equals(
                                        context.getResources().getString(R.string.xml_tag_product_latest_version))) {
                                    SenaNeoSenaDeviceVersion latestVersion = new SenaNeoSenaDeviceVersion(values.get(countTagOrg) );
                                    product.latestVersion.copyWith( latestVersion );
                                } else if (parser.getAttributeName(countTagOrg).equals(
                                        context.getResources().getString(R.string.xml_tag_product_latest_vp_version))) {
                                    SenaNeoSimpleVersion vpVer = new SenaNeoSimpleVersion(values.get(countTagOrg));
                                    product.latestVPVersion.copyWith(vpVer);
                                } else if (parser.getAttributeName(countTagOrg).equals(
                                        context.getResources().getString(R.string.xml_tag_product_latest_mesh_version))) {
                                    SenaNeoSimpleVersion meshVer = new SenaNeoSimpleVersion(values.get(countTagOrg));
                                    product.latestMeshVersion.copyWith(meshVer);
                                } else if (parser.getAttributeName(countTagOrg).equals(
                                        context.getResources().getString(R.string.xml_tag_product_series))) {
                                    product.series = values.get(countTagOrg);
                                } else if (parser.getAttributeName(countTagOrg).equals(
                                        context.getResources().getString(R.string.xml_tag_product_show))) {
                                    product.show =  Integer.parseInt(values.get(countTagOrg));
                                }
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_product_product_id) ) ) {
                            for (countTagOrg = 0; countTagOrg < parser.getAttributeCount(); countTagOrg++) {
                                if (parser.getAttributeName(countTagOrg).equals(context.getResources().getString(R.string.xml_tag_product_product_id_id)))
                                { product.productIDs.add(values.get(countTagOrg)); }
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_product_menu) ) ) {
                            SenaNeoProductMenu productMenu = new SenaNeoProductMenu();
                            product.productMenus.add( productMenu );
                            // productMenuIdx points at the menu just added. Later menu_type and
                            // menu_url tags attach to it until the next product_menu opens.
                            productMenuIdx = product.productMenus.size() - 1;

                            for (countTagOrg = 0; countTagOrg < parser.getAttributeCount(); countTagOrg++) {
                                if (parser.getAttributeName(countTagOrg).equals(
                                        context.getResources().getString(R.string.xml_tag_product_menu_id))) {
                                    product.productMenus.get(productMenuIdx).id = values.get(countTagOrg);
                                } else if (parser.getAttributeName(countTagOrg).equals(
                                        context.getResources().getString(R.string.xml_tag_product_menu_basic_type))) {
                                    product.productMenus.get(productMenuIdx).type = Integer.parseInt(values.get(countTagOrg));
                                }else if (parser.getAttributeName(countTagOrg).equals(
                                        context.getResources().getString(R.string.xml_tag_product_menu_basic_url))) {
                                    product.productMenus.get(productMenuIdx).url = values.get(countTagOrg);
                                }else if (parser.getAttributeName(countTagOrg).equals(
                                        context.getResources().getString(R.string.xml_tag_product_menu_size))) {
                                    product.productMenus.get(productMenuIdx).size = values.get(countTagOrg);
                                }
                            }
                            // wa, ota and manager are filled only for products whose show value,
                            // parsed from the enclosing product tag, is not -1. Each takes the
                            // type of a menu whose id matches one of the three resource ids. If
                            // two menus share an id, the later one wins.
                            if( product.show != -1 ) {
                                if (product.productMenus.get(productMenuIdx).id.equals(
                                        context.getResources().getString(R.string.xml_tag_product_menu_id_wa))) {
                                    product.wa = product.productMenus.get(productMenuIdx).type;
                                } else if (product.productMenus.get(productMenuIdx).id.equals(
                                        context.getResources().getString(R.string.menu_id_ota))) {
                                    product.ota = product.productMenus.get(productMenuIdx).type;
                                } else if (product.productMenus.get(productMenuIdx).id.equals(
                                        context.getResources().getString(R.string.menu_id_manager))) {
                                    product.manager = product.productMenus.get(productMenuIdx).type;
                                }
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_product_menu_type) ) ) {
                            SenaNeoProductMenuType productType = new   SenaNeoProductMenuType();

                            for (countTagOrg = 0; countTagOrg < parser.getAttributeCount(); countTagOrg++ ) {
                                if( parser.getAttributeName( countTagOrg ).equals(
                                        context.getResources().getString(R.string.xml_tag_product_menu_type_version) )) {
                                    SenaNeoSenaDeviceVersion productVersion = new   SenaNeoSenaDeviceVersion();
                                    // The version is copied only when getVersionFromString reports
                                    // success. An unparsable value leaves the default version in
                                    // place.
                                    if( getVersionFromString(productVersion , values.get( countTagOrg ) )){
                                        productType.deviceMenuVersion.copyWith(productVersion);
                                    }
                                }else if( parser.getAttributeName( countTagOrg ).equals(
                                        context.getResources().getString(R.string.xml_tag_product_menu_type_type) )){
                                    productType.deviceMenuType = Integer.parseInt( values.get( countTagOrg ) );
                                }
                            }
                            // The type is added on the opening tag, so only its attributes count.
                            // Nested content is never read into it.
                            product.productMenus.get( productMenuIdx ).types.add(productType);
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_product_menu_url) ) ) {
                            productUrl = new   SenaNeoProductMenuURL();

                            for (countTagOrg = 0; countTagOrg < parser.getAttributeCount(); countTagOrg++ ) {
                                if( parser.getAttributeName( countTagOrg ).equals(
                                        context.getResources().getString(R.string.xml_tag_product_menu_url_version) )) {
                                    SenaNeoSenaDeviceVersion productVersion = new   SenaNeoSenaDeviceVersion();
                                    if( getVersionFromString(productVersion , values.get( countTagOrg ) )){
                                        productUrl.deviceMenuVersion.copyWith( productVersion );
                                    }
                                }else if( parser.getAttributeName(countTagOrg).equals(
                                        context.getResources().getString(R.string.xml_tag_product_menu_url_url) ) ){
                                    productUrl.deviceMenuURL = values.get( countTagOrg );
                                }
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_ota_languages) ) ) {
                            otaLanguages = new SenaNeoOtaLanguages();

                            for (countTagOrg = 0; countTagOrg < parser.getAttributeCount(); countTagOrg++ ) {
                                // The version attribute name here is the same resource as the menu
                                // url version attribute.
                                if( parser.getAttributeName( countTagOrg ).equals(
                                        context.getResources().getString(R.string.xml_tag_product_menu_url_version) )) {
                                    SenaNeoSenaDeviceVersion productVersion = new   SenaNeoSenaDeviceVersion();
                                    if( getVersionFromString(productVersion , values.get( countTagOrg ) )){
                                        otaLanguages.deviceMenuVersion.copyWith( productVersion );
                                    }
                                }
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_ota_language) ) ) {
                            // A language is added to the open ota_languages container at its end
                            // tag. That container is added to the product only at its own end tag.
                            otaLanguage = new SenaNeoOtaLanguage();

                            for (countTagOrg = 0; countTagOrg < parser.getAttributeCount(); countTagOrg++ ) {
                                if( parser.getAttributeName( countTagOrg ).equals(
                                        context.getResources().getString(R.string.xml_tag_ota_language_id) )) {
                                    otaLanguage.id = values.get( countTagOrg );
                                }else if( parser.getAttributeName( countTagOrg ).equals(
                                        context.getResources().getString(R.string.xml_tag_ota_language_name) )) {
                                    otaLanguage.name = values.get( countTagOrg );
                                }else if( parser.getAttributeName(countTagOrg).equals(
                                        context.getResources().getString(R.string.xml_tag_ota_language_package) ) ){
                                    otaLanguage.packageIdx = Integer.parseInt( values.get( countTagOrg ) );
                                }
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_ota_package) ) ) {
                            // One otaPackage variable serves the plain, vp and mesh package tags.
                            // The closing tag alone decides which product list receives it, so
                            // these tags must not nest inside each other.
                            otaPackage = new SenaNeoOtaPackage();

                            for (countTagOrg = 0; countTagOrg < parser.getAttributeCount(); countTagOrg++ ) {
                                if( parser.getAttributeName( countTagOrg ).equals(
                                        context.getResources().getString(R.string.xml_tag_ota_package_url) )) {
                                    otaPackage.url = values.get( countTagOrg );
                                }else if( parser.getAttributeName(countTagOrg).equals(
                                        context.getResources().getString(R.string.xml_tag_ota_package_size) ) ){
                                    otaPackage.size = Integer.parseInt( values.get( countTagOrg ) );
                                }
                            }
                        } else if (tag.equals(context.getResources().getString(R.string.xml_tag_ota_vp_package))) {
                            otaPackage = new SenaNeoOtaPackage();

                            for (countTagOrg = 0; countTagOrg < parser.getAttributeCount(); countTagOrg ++) {
                                if (parser.getAttributeName(countTagOrg).equals(context.getResources().getString(R.string.xml_tag_ota_package_url)))
                                { otaPackage.url = values.get( countTagOrg ); }
                                else if (parser.getAttributeName(countTagOrg).equals(context.getResources().getString(R.string.xml_tag_ota_package_size)))
                                { otaPackage.size = Integer.parseInt( values.get( countTagOrg )); }
                            }
                        } else if (tag.equals(context.getResources().getString(R.string.xml_tag_ota_mesh_package))) {
                            otaPackage = new SenaNeoOtaPackage();

                            for (countTagOrg = 0; countTagOrg < parser.getAttributeCount(); countTagOrg ++) {
                                if (parser.getAttributeName(countTagOrg).equals(context.getResources().getString(R.string.xml_tag_ota_package_url)))
                                { otaPackage.url = values.get( countTagOrg ); }
                                else if (parser.getAttributeName(countTagOrg).equals(context.getResources().getString(R.string.xml_tag_ota_package_size)))
                                { otaPackage.size = Integer.parseInt( values.get( countTagOrg )); }
                            }
                        } else if(tag.equals( context.getResources().getString( R.string.xml_tag_product_product_key) ) ) {
                            for (countTagOrg = 0; countTagOrg < parser.getAttributeCount(); countTagOrg ++) {
                                if (parser.getAttributeName(countTagOrg).equals(context.getResources().getString(R.string.xml_tag_product_product_key_key)))
                                { product.productKey = Integer.parseInt( values.get( countTagOrg )); }
                            }
                        } else if(tag.equals( context.getResources().getString( R.string.xml_tag_product_groupable) ) ) {
                            for (countTagOrg = 0; countTagOrg < parser.getAttributeCount(); countTagOrg ++) {
                                if (parser.getAttributeName(countTagOrg).equals(context.getResources().getString(R.string.xml_tag_product_groupable_type)))
                                { product.groupable = Integer.parseInt( values.get( countTagOrg )); }
                            }
                        }

                        break;

                    case XmlPullParser.TEXT :
                        break;

                    case XmlPullParser.END_TAG :
                        tag = parser.getName();

                        // Each builder is added only if non-null and is then cleared. An unmatched
                        // or repeated end tag therefore never adds the same object twice.
                        if( tag.equals( context.getResources().getString( R.string.xml_tag_product_key) ) ) {
                            if( productKey != null ){
                                productKeys.add(productKey);
                                productKey = null;
                            }
                        }else if( tag.equals( context.getResources().getString( R.string.xml_tag_menu) ) ) {
                            if( menu != null ){
                                menus.add(menu);
                                menu = null;
                            }
                        }else if( tag.equals( context.getResources().getString( R.string.xml_tag_series) ) ) {
                            if( series != null ){
                                senaSerieses.add(series);
                                series = null;
                            }
                        }else if( tag.equals( context.getResources().getString( R.string.xml_tag_product) ) ) {
                            // The finished product goes to addFWUpdateList before it is added to
                            // senaProducts, and product is reset to null. Any later child tag
                            // outside a new product tag then throws instead of modifying this one.
                            if( product != null ){
                                addFWUpdateList(product);
                                senaProducts.add(product);
                                product = null;
                            }
                        }else if( tag.equals( context.getResources().getString( R.string.xml_tag_product_menu_type) ) ) {
                            // menu types are added when the tag opens
                        }else if( tag.equals( context.getResources().getString( R.string.xml_tag_product_menu_url) ) ) {
                            if( productUrl != null ){
                                // The url goes to the menu selected by productMenuIdx. That is the
                                // last product_menu opened, even if the url tag sits elsewhere
                                // within the product.
                                product.productMenus.get( productMenuIdx ).urls.add(productUrl);
                                productUrl = null;
                            }
                        }else if( tag.equals( context.getResources().getString( R.string.xml_tag_ota_languages) ) ) {
                            if( otaLanguages != null ){
                                product.otaLanguages.add( otaLanguages );
                                otaLanguages = null;
                            }
                        }else if( tag.equals( context.getResources().getString( R.string.xml_tag_ota_language) ) ) {
                            if( otaLanguage != null ){
                                // This needs an open ota_languages. Without one, otaLanguages is
                                // null and the read returns 0.
                                otaLanguages.otaLanguages.add( otaLanguage );
                                otaLanguage = null;
                            }
                        }else if( tag.equals( context.getResources().getString( R.string.xml_tag_ota_package) ) ) {
                            if (otaPackage != null) {
                                product.packages.add( otaPackage );
                                otaPackage = null;
                            }
                        } else if (tag.equals( context.getResources().getString(R.string.xml_tag_ota_vp_package) )) {
                            if (otaPackage != null) {
                                product.vpPackages.add(otaPackage);
                                otaPackage = null;
                            }
                        } else if (tag.equals( context.getResources().getString(R.string.xml_tag_ota_mesh_package) )) {
                            if (otaPackage != null) {
                                product.meshPackages.add(otaPackage);
                                otaPackage = null;
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }
            // The stream is closed here only on normal completion. The -1 path closes it
            // separately above.
            if( is != null ){
                is.close();
            }
        }
        catch ( Exception e ){
            Log.i("zo", "Exception]" + e.toString());
            e.printStackTrace();
            return 0;
        }

        // Products are logged only after a successful full parse. The -1, -2 and 0 paths return
        // before this.
        for( SenaNeoSenaProduct p : senaProducts ){
            p.log();
        }
        return 1;
    }

}
