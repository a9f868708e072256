package com.cyteno.neo.data;
import android.util.Log;
import com.cyteno.senaneomotorcycles.R;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds the product list and the device-setting model parsed from an XML file: categories, a
 * status category, operations and actions. It also holds the menu selection indices used to choose
 * which file to load.
 */
public class SenaNeoData {

    /**
     * Picks the device-setting file URL that fits the connected device version and downloads it if
     * it is not cached. It then parses the XML into categories, items, values, operations and
     * actions. Work is skipped while categories are already loaded.
     */
    public void readDeviceSettingCategories() {
        // Parsing runs only while deviceSettingCategories is empty, so a later call after a
        // successful load does nothing. To force a reload, clear that list first. If a file yields
        // no categories, every call downloads and parses again. The operation, action and status
        // lists are never cleared here, so each rerun appends to whatever they already hold.
        if(this.deviceSettingCategories.size() < 1) {
            // This lookup is outside any try block. An invalid indexSenaProduct throws to the
            // caller before any state is changed.
            SenaNeoSenaProduct product = this.senaProducts.get(this.indexSenaProduct);
            // Signals the start with 1001 before any lookup or download. It is paired with the
            // 1003 at the end.
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
            this.menuURLIndexSelected = -1;
            int tempMenuIndexSelected = this.menuIndexSelected;
            // The "deviceSetting" menu is selected only for the duration of this method. The
            // caller's selection is saved just above and put back after parsing.
            this.menuIndexSelected = this.getSenaDeviceMenuIndexSelectedWithId("deviceSetting");
            // Any failure while choosing a versioned URL is swallowed. This covers an unknown menu
            // index, an empty urls list, a null device version or a compare error.
            // menuURLIndexSelected then stays -1, and the default menu URL is used below.
            try{
                int i2;
                // Walks the versioned URLs from the last entry down and stops at the first one
                // whose compare result against the connected device version is <= 0. So the
                // highest matching index wins. Example: with three entries where entry 2 gives 1
                // and entry 1 gives 0, menuURLIndexSelected becomes 1.
                for(i2 = product.productMenus.get(this.menuIndexSelected).urls.size() - 1; i2 >= 0; i2--) {
                    if(this.bluetoothDeviceVersion.compare(product.productMenus.get(this.menuIndexSelected).urls.get(i2).deviceMenuVersion, true) <= 0) {
                        this.menuURLIndexSelected = i2;
                        break;
                    }
                }
            } catch (Exception e){}
            String urlDownloaded = null;
            try{
                // -1 means no versioned entry matched, so the menu's own url is taken instead of
                // an entry from urls.
                if(this.menuURLIndexSelected == -1) {
                    urlDownloaded = product.productMenus.get(this.menuIndexSelected).url;
                }else if(this.menuURLIndexSelected < product.productMenus.get(this.menuIndexSelected).urls.size()) {
                    urlDownloaded = product.productMenus.get(this.menuIndexSelected).urls.get(this.menuURLIndexSelected).deviceMenuURL;
                }
            }catch (Exception e){}
            // With no URL resolved, parsing is skipped. The selection restore, the post-processing
            // and the completion signal still run.
            if(urlDownloaded != null) {
                String settingFileName = SenaNeoData.getFileNameFromURL(urlDownloaded);
                // The local file name comes only from the URL. A file already cached under that
                // name is reused and never fetched again, so changed content at the same URL is
                // not picked up here.
                if(!this.existFileWithName(settingFileName, 2)) {
                    // Source 1 is tried first. Source 2 is tried only when the first attempt
                    // reports failure.
                    if(!this.createFileFrom(1, urlDownloaded, 2)) this.createFileFrom(2, urlDownloaded, 2);
                }
                try {
                    // Checked again because both download attempts may have failed. The exception
                    // thrown when the file is absent is caught straight away below, so a missing
                    // file leaves the lists empty without any error reaching the caller.
                    if(this.existFileWithName(settingFileName, 2)) {
                        File file = new File(this.getContext().getExternalFilesDir(null), settingFileName);

                        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                        FileInputStream stream = new FileInputStream(file);
                        InputStreamReader reader = new InputStreamReader(stream);

                        parser.setInput(reader);

                        int event = parser.getEventType();
                        SenaNeoDeviceSettingOperation operation = null;
                        SenaNeoDeviceSettingAction action = null;
                        SenaNeoDeviceSettingCategory category = null;
                        SenaNeoDeviceSettingValue value = null;
                        SenaNeoDeviceSettingItem item = null;
                        SenaNeoDeviceSettingReferenceValues referenceValues = null;
                        SenaNeoDeviceSettingReferenceValue referenceValue = null;
                        // One list is reused for every start tag. Position i always holds the
                        // value of attribute i of the current tag, and every lookup below relies
                        // on that pairing.
                        ArrayList<String> attributeValues = new ArrayList<String>();

                        while(event != XmlPullParser.END_DOCUMENT) {
                            int i, size;
                            switch(event) {
                                case XmlPullParser.START_TAG:
                                    String tag = parser.getName();
                                    // Cleared on each start tag so the indices line up with the
                                    // new tag's attributes. Without it, values from earlier tags
                                    // would shift every index.
                                    attributeValues.clear();
                                    size = parser.getAttributeCount();
                                    // Collect attribute values, pointing API hosts to the regional server
                                    for(i = 0; i < size; i++) {
                                        attributeValues.add(parser.getAttributeValue(i));
                                        if(attributeValues.get(i).contains("https://api.vendor.example")) {
                                            attributeValues.set(i, attributeValues.get(i).replace("https://api.vendor.example", "https://api.vendor-cn.example"));
                                        }else if(attributeValues.get(i).contains("https://firmware.vendor.example")) {
                                            attributeValues.set(i, attributeValues.get(i).replace("https://api.vendor.example", "https://api.vendor-cn.example"));
                                        }
                                    }
                                    Log.i("zoChina", "TAG[" + tag + "], AttributeCount[" + parser.getAttributeCount());
                                    for(i = 0; i < parser.getAttributeCount(); i++) {
                                        Log.i("zoChina", "---[" + i + "] [" + parser.getAttributeName(i) + "] [" + attributeValues.get(i));
                                    }
                                    // Tag and attribute names come from string resources, not
                                    // literals. Changing a resource string changes which XML files
                                    // this code accepts.
                                    if(tag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_operation))) {
                                        operation = new SenaNeoDeviceSettingOperation();
                                        for(i = 0; i < parser.getAttributeCount(); i++) {
                                            if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_operation_name))) {
                                                operation.name = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_constraint_constraint))) {
                                                // Integer.parseInt throws on a non-numeric or
                                                // out-of-range value. That aborts the rest of the
                                                // file through the outer catch. Objects already
                                                // committed on earlier end tags stay in their lists.
                                                operation.constraint.constraint = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_constraint_condition))) {
                                                operation.constraint.condition = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_constraint_message))) {
                                                operation.constraint.message = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_operation_command))) {
                                                operation.command = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_operation_command_message))) {
                                                operation.commandMessage = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_operation_response_ok))) {
                                                operation.responseOK = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_operation_response_ok_message))) {
                                                operation.responseOKMessage = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_operation_response_error))) {
                                                operation.responseError = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_operation_response_error_message))) {
                                                operation.responseErrorMessage = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_operation_interval))) {
                                                operation.interval = Integer.parseInt(attributeValues.get(i));
                                            }
                                        }
                                    } else if(tag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_action))) {
                                        action = new SenaNeoDeviceSettingAction();
                                        for(i = 0; i < parser.getAttributeCount(); i++) {
                                            if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_action_repeat))) {
                                                action.repeat = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_action_user_pskey))) {
                                                action.userPSKey = Integer.parseInt(attributeValues.get(i));
                                            }
                                        }
                                    } else if(tag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category))) {
                                        category = new SenaNeoDeviceSettingCategory();
                                        for(i = 0; i < parser.getAttributeCount(); i++) {
                                            if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_name))) {
                                                category.name = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_type))) {
                                                category.type = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_icon_url_index))) {
                                                category.indexIconURL = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_constraint_constraint))) {
                                                category.constraint.constraint = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_constraint_condition))) {
                                                category.constraint.condition = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_constraint_message))) {
                                                category.constraint.message = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_constraint_type))) {
                                                category.constraintType = Integer.parseInt(attributeValues.get(i));
                                            }
                                        }
                                    } else if(tag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_value)) ||
                                            tag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_status))) {
                                        value = new SenaNeoDeviceSettingValue();
                                        for(i = 0; i < parser.getAttributeCount(); i++) {
                                            if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_value_user_pskey))) {
                                                value.userPSKey = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_value_value_type))) {
                                                value.valueType = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_value_value_length))) {
                                                value.valueLength = Integer.parseInt(attributeValues.get(i));
                                            }
                                        }
                                    } else if(tag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item)) ||
                                            tag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_state)) ||
                                            tag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_operation)) ||
                                            tag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_state))) {
                                        item = new SenaNeoDeviceSettingItem();
                                        // The state-item tag gives type 1 and the operation-item
                                        // tag gives type 2. The other two tags keep the type the
                                        // item is created with.
                                        if(tag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_state))) {
                                            item.type = 1;
                                        } else if(tag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_operation))) {
                                            item.type = 2;
                                        }
                                        for(i = 0; i < parser.getAttributeCount(); i++) {
                                            if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_user_pskey))) {
                                                item.userPSKey = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_user_pskey_type))) {
                                                item.userPSKeyType = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_value_start_index))) {
                                                item.valueStartIndex = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_value_size))) {
                                                item.valueSize = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_int_default_value))) {
                                                item.intDefaultValue = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_string_default_value))) {
                                                item.stringDefaultValue = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_value_min))) {
                                                item.valueMin = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_value_max))) {
                                                item.valueMax = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_value_step))) {
                                                item.valueStep = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_regular_expression))) {
                                                item.regularExpression = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_regular_expression_type))) {
                                                item.regularExpressionType = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_regular_expression_message))) {
                                                item.regularExpressionMessage = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_name))) {
                                                item.name = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_description))) {
                                                item.description = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_change_message))) {
                                                item.changeMessage = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_change_message_on))) {
                                                item.changeMessageOn = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_change_message_2))) {
                                                item.changeMessage2 = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_change_message_on_2))) {
                                                item.changeMessageOn2 = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_iteration))) {
                                                item.iteration = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_unit))) {
                                                item.unit = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_view_type))) {
                                                item.viewType = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_view_alignment))) {
                                                item.viewAlignment = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_view_width_main))) {
                                                item.viewWidthMain = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_view_width_unit))) {
                                                item.viewWidthUnit = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_view_background))) {
                                                item.viewBackground = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_keyboard_type))) {
                                                item.keyboardType = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).startsWith(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_child))) {
                                                item.children.add(Integer.valueOf(attributeValues.get(i)));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_value_by_children))) {
                                                item.valueByChildren = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_set_value_children))) {
                                                item.setValueChildren = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_parent))) {
                                                item.parentIndex = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).startsWith(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_auto_set))) {
                                                item.autoSets.add(new SenaNeoDeviceSettingItemAutoSet(attributeValues.get(i)));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_basis_unmatched))) {
                                                item.basisUnmatched = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_constraint_constraint))) {
                                                item.constraint.constraint = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_constraint_condition))) {
                                                item.constraint.condition = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_constraint_message))) {
                                                item.constraint.message = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_constraint_type))) {
                                                item.constraintType = Integer.parseInt(attributeValues.get(i));
                                            }
                                        }
                                    } else if(tag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_reference_values))) {
                                        referenceValues = new SenaNeoDeviceSettingReferenceValues();
                                        for(i = 0; i < parser.getAttributeCount(); i++) {
                                            if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_constraint_condition))) {
                                                // A condition attribute on a reference-values group
                                                // also sets constraint to 1. A group without a
                                                // condition keeps its default constraint.
                                                referenceValues.constraint.constraint = 1;
                                                referenceValues.constraint.condition = attributeValues.get(i);
                                            }
                                        }
                                    } else if(tag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_reference_value)) ||
                                            tag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_state_value))) {
                                        referenceValue = new SenaNeoDeviceSettingReferenceValue();
                                        for(i = 0; i < parser.getAttributeCount(); i++) {
                                            if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_reference_value_int_value))) {
                                                referenceValue.intValue = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_reference_value_string_value))) {
                                                referenceValue.stringValue = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_reference_value_name))) {
                                                referenceValue.name = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_reference_value_description))) {
                                                referenceValue.description = attributeValues.get(i);
                                            }
                                        }
                                    }
                                    break;
                                // Objects are committed only when their end tag arrives. Nested
                                // objects are attached to whichever parent object is open at that
                                // moment. The null checks ignore an end tag that had no matching
                                // start tag.
                                case XmlPullParser.END_TAG:
                                    String endTag = parser.getName();
                                    // Each completed top-level object is appended in document
                                    // order, and its slot is reset so the next start tag begins
                                    // fresh.
                                    if(endTag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_operation))) {
                                        if(operation != null) {
                                            this.deviceSettingOperations.add(operation);
                                            operation = null;
                                        }
                                    } else if(endTag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_action))) {
                                        if(action != null) {
                                            this.deviceSettingActions.add(action);
                                            action = null;
                                        }
                                    } else if(endTag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category))) {
                                        if(category != null) {
                                            this.deviceSettingCategories.add(category);
                                            category = null;
                                        }
                                    } else if(endTag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_value)) ||
                                            endTag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_status))) {
                                        if(value != null) {
                                            // A status value goes to the shared status category.
                                            // Any other value goes to the category opened most
                                            // recently.
                                            if(endTag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_status))) {
                                                this.deviceSettingCategoryStatus.values.add(value);
                                            } else {
                                                category.values.add(value);
                                            }
                                            value = null;
                                        }
                                    } else if(endTag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item)) ||
                                            endTag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_state)) ||
                                            endTag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_operation)) ||
                                            endTag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_state))) {
                                        if(item != null) {
                                            // A state item is bound to the status category. Any
                                            // other item is bound to the category currently open,
                                            // and item.category is set to match that list.
                                            if(endTag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_state))) {
                                                item.category = this.deviceSettingCategoryStatus;
                                                this.deviceSettingCategoryStatus.items.add(item);
                                            } else {
                                                item.category = category;
                                                category.items.add(item);
                                            }
                                            item = null;
                                        }
                                    } else if(endTag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_reference_values))) {
                                        if(referenceValues != null) {
                                            // A finished reference-values group is attached to the
                                            // item that is still open around it.
                                            item.referenceValuesConstraint.add(referenceValues);
                                            referenceValues = null;
                                        }
                                    } else if(endTag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_reference_value)) ||
                                            endTag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_state_value))) {
                                        // A reference value inside a group goes into that group's
                                        // list. A state value goes directly onto the open item's
                                        // referenceValues.
                                        if(endTag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_reference_value))) {
                                            if(referenceValues != null) {
                                                referenceValues.referenceValues.add(referenceValue);
                                            }
                                        } else if(referenceValue != null) {
                                            item.referenceValues.add(referenceValue);
                                            referenceValue = null;
                                        }
                                    }
                                    break;
                            }
                            // Advances to the next event. The loop ends only at END_DOCUMENT or
                            // when an exception leaves the try block.
                            event = parser.next();
                        }

                        reader.close();
                    }else{
                        throw new Exception("Device Setting Exception");
                    }
                } catch (Exception e) {

                }
            }
            // Restores the caller's menu selection. This happens whether or not a URL was found
            // and whether or not parsing succeeded, because every failure past this point is
            // caught inside the method.
            this.menuIndexSelected = tempMenuIndexSelected;
            // Runs after every attempt, including one where nothing was downloaded or parsed.
            this.doAfterReadDeviceSettingCategories();
            // Signals completion with 1003, matching the 1001 sent before work starts. Both are
            // sent on every path that gets past the emptiness check without throwing before the
            // try blocks.
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1003, null);
        }
    }

    public ArrayList<SenaNeoSenaProduct> senaProducts;
    /**
     * Index into senaProducts of the product whose menus are read.
     */
    public int indexSenaProduct;
    public ArrayList<SenaNeoDeviceSettingCategory> deviceSettingCategories;
    /**
     * Receives every value and item parsed from status and state tags. It must be non-null before
     * parsing reaches them.
     */
    public SenaNeoDeviceSettingCategory deviceSettingCategoryStatus;
    public ArrayList<SenaNeoDeviceSettingOperation> deviceSettingOperations;
    public ArrayList<SenaNeoDeviceSettingAction> deviceSettingActions;
    public SenaNeoSenaDeviceVersion bluetoothDeviceVersion;

    /**
     * Index into the current product's productMenus. readDeviceSettingCategories changes it while
     * running and then restores it.
     */
    public int menuIndexSelected;
    /**
     * Index into the selected menu's urls, or -1 when the menu's default url applies.
     */
    public int menuURLIndexSelected;
}
