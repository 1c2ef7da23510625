/*
 * Loads XML resources into a list of string maps, one map per dict element. Each loader picks one
 * resource from its type or sense and the gender flag, then walks the pull parser: a key tag's
 * text becomes the pending key, the text of the next string or long tag is stored under it, and
 * each closing dict tag appends the current map and starts a new one. The two loaders differ only
 * in which resource they open.
 */
package com.nordatec.dva.helpers;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.nordatec.dva.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds the Context only to reach its resources; each load call opens its own parser, so calls
 * share no parse state.
 */
public class XmlDataLoader {
    Context context;

    public XmlDataLoader(Context context) {
        this.context = context;
    }

    /**
     *
     * @param type 1 => Controlled Breathing,
     *             any other value => Progressive Muscle Relaxation
     * @param isMale selects the male or the female data set
     * @return one map per dict entry of the xml
     */
    public List<HashMap<String,String>> loadRelaxationData(int type, Boolean isMale){

        //all data in xml are represented as dict therefore
        //there must be a tag called dict which is equivalent to just one object in java.
        XmlResourceParser xmlResourceParser;
        // isMale is a Boolean, so a null value throws NullPointerException when it is unboxed in
        // the choice below.
        if(type == 1){
            xmlResourceParser = context.getResources().getXml(
                    isMale ? R.xml.controlled_breathing_data_male : R.xml.controlled_breathing_data_female);
        }else{
            xmlResourceParser = context.getResources().getXml(
                    isMale ? R.xml.progressive_muscle_relaxation_data_male : R.xml.progressive_muscle_relaxation_data_female);
        }

        // info is the map being filled for the current dict; it is replaced, not cleared, after
        // each dict, so maps already in mainList stay unchanged.
        Map<String,String> info = new HashMap<>();
        String key = null;
        List<HashMap<String,String>> mainList = new ArrayList<>();
        // KeyFound marks that a key tag has opened and its pair is not yet stored; ValueFound
        // marks that a string or long tag has opened since. Both return to false once a pair is
        // stored.
        boolean KeyFound=false, ValueFound=false;
        try {
            int event=xmlResourceParser.getEventType();
            while(event!=XmlPullParser.END_DOCUMENT)
            {
                switch (event){
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name=xmlResourceParser.getName();
                        // A new key tag resets ValueFound so the key's own text is not taken as a
                        // value.
                        if(name.equals("key")){
                            ValueFound = false;
                            KeyFound = true;
                        }
                        if(name.equals("string")){
                            ValueFound = true;
                        }
                        if(name.equals("long")){
                            ValueFound = true;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String tagName=xmlResourceParser.getName();
                        // Only a closing dict tag flushes a map, so pairs after the last closing
                        // dict are dropped, and a dict with no pairs still adds an empty map.
                        if(tagName.equals("dict")){
                            System.out.println("end tag");
                            // The cast holds because info is only ever assigned a HashMap.
                            mainList.add((HashMap<String, String>) info);
                            System.out.println(mainList.size()+"size");
                            info = new HashMap<String, String>();
                        }
                        break;
                    case  XmlPullParser.TEXT:

                        // The text after a key tag becomes the key; for example
                        // <key>title</key><string>Breathe</string> stores title mapped to Breathe.
                        if(KeyFound && !(ValueFound))
                        {
                            key= xmlResourceParser.getText();
                        }
                        // A string or long with no key before it is skipped because KeyFound is
                        // false; a key repeated within one dict replaces the earlier value.
                        if(ValueFound && KeyFound)
                        {

                            info.put(key,xmlResourceParser.getText());
                            KeyFound = ValueFound = false;
                        }
                        break;
                }
                // next() is called after every event, START_DOCUMENT included, which moves the
                // loop on until END_DOCUMENT.
                event = xmlResourceParser.next();

            }

        }catch (XmlPullParserException e){
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }
        // After an XmlPullParserException or IOException the list holds only the dicts closed
        // before the error; it is empty, never null, when none closed.
        return mainList;
    }

    /**
     * Parses the same way as loadRelaxationData; sense 0 picks the see data, 1 the hear data and
     * any other value the touch data, each in its male or female version.
     */
    public List<HashMap<String,String>> loadGroundingData(int sense, Boolean isMale){

        //all data in xml are represented as dict therefore
        //there must be a tag called dict which is equivalent to just one object in java.
        XmlResourceParser xmlResourceParser;
        if(sense == 0){
            xmlResourceParser = context.getResources().getXml(
                    isMale ? R.xml.grounding_data_male_see : R.xml.grounding_data_female_see);
        }else if(sense == 1){
            xmlResourceParser = context.getResources().getXml(
                    isMale ? R.xml.grounding_data_male_hear : R.xml.grounding_data_female_hear);
        }else{
            xmlResourceParser = context.getResources().getXml(
                    isMale ? R.xml.grounding_data_male_touch : R.xml.grounding_data_female_touch);
        }

        Map<String,String> info = new HashMap<>();
        String key = null;
        List<HashMap<String,String>> mainList = new ArrayList<>();
        boolean KeyFound=false, ValueFound=false;
        try {
            int event=xmlResourceParser.getEventType();
            while(event!=XmlPullParser.END_DOCUMENT)
            {
                switch (event){
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name=xmlResourceParser.getName();
                        if(name.equals("key")){
                            ValueFound = false;
                            KeyFound = true;
                        }
                        if(name.equals("string")){
                            ValueFound = true;
                        }
                        if(name.equals("long")){
                            ValueFound = true;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String tagName=xmlResourceParser.getName();
                        if(tagName.equals("dict")){
                            System.out.println("end tag");
                            mainList.add((HashMap<String, String>) info);
                            System.out.println(mainList.size()+"size");
                            info = new HashMap<String, String>();
                        }
                        break;
                    case  XmlPullParser.TEXT:

                        if(KeyFound && !(ValueFound))
                        {
                            key= xmlResourceParser.getText();
                        }
                        if(ValueFound && KeyFound)
                        {

                            info.put(key,xmlResourceParser.getText());
                            KeyFound = ValueFound = false;
                        }
                        break;
                }
                event = xmlResourceParser.next();

            }

        }catch (XmlPullParserException e){
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }
        return mainList;
    }



}
