/*
 * Wraps a list of audio strings as a public field with no accessors.
 */
package com.velnera.langyinedu.entity.response;

import java.util.List;

     public   class AudioRespInfo {
         public List<String> audios;
     }
