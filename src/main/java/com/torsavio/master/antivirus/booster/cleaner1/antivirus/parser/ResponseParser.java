/*
 * Turns JSON text into VirusResponse or PostFileResponse objects with Gson. parseVirusResponse
 * also prints each scans entry's key and text to standard output, and returns null for malformed
 * JSON. parsePostFileResponse returns null on any exception.
 */
package com.torsavio.master.antivirus.booster.cleaner1.antivirus.parser;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.entity.PostFileResponse;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.entity.Scans;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.entity.VirusResponse;

import java.util.HashMap;

public class ResponseParser {
    public static VirusResponse parseVirusResponse(String response){
        VirusResponse virusResponse = null;
        try{
            Gson gson = new Gson();
            // Gson returns null for null or empty input, and an answer on a file the service has
            // not seen has no scans map: both are returned as they are.
            virusResponse = gson.fromJson(response,VirusResponse.class);
            HashMap<String,Scans> map = virusResponse == null ? null : virusResponse.getScans();
            if (map != null) {
                for(String key : map.keySet()){
                    System.out.println("key:" + key);
                    System.out.println(map.get(key).toString());
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return virusResponse;
    }

    public static PostFileResponse parsePostFileResponse(String response){
        Gson gson = new Gson(); //解析json数据
        PostFileResponse postFileResponse = null;
        try{
            postFileResponse = gson.fromJson(response,PostFileResponse.class);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return postFileResponse;
    }


}
