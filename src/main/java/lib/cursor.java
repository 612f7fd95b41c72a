/*
 * Static helpers that set the mouse pointer on a Swing component to the wait, default, hand or
 * move shape, creating a new Cursor on each call. Every shape has two forms: one takes the
 * component, the other applies the shape to app.administrador. Only the wait and default forms
 * skip a null component.
 */
package lib;

import lannolia.app.app;

import java.awt.Component;
import java.awt.Cursor;

public class cursor 
      {
      
      public static void  cursor_rellotge(Component c)
          {
          if (c!=null) c.setCursor(new Cursor(Cursor.WAIT_CURSOR));
          }

      /**
       * Uses whatever component app.administrador holds at the moment of the call.
       */
      public static void  cursor_rellotge()
          {
          cursor_rellotge(app.administrador);
          }

      public static void  cursor_normal(Component c)
          {
          if (c!=null) c.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          }

      public static void  cursor_normal()
          {
          cursor_normal(app.administrador);
          }

      public static void  cursor_ma(Component c)
          {
          c.setCursor(new Cursor(Cursor.HAND_CURSOR));
          }

      public static void  cursor_ma()
          {
          cursor_ma(app.administrador);
          }

      public static void  cursor_creu(Component c)
          {
          c.setCursor(new Cursor(Cursor.MOVE_CURSOR));
          }

      public static void  cursor_creu()
          {
          cursor_creu(app.administrador);
          }
      
      
      }
