/*
 * Builds a POST request for ApiClient from eight optional string filters and defines the reply it
 * is decoded into. Nothing goes in the URL: the filters become a form string via Uri.Builder,
 * which is then encoded to Shift_JIS bytes as the body. The nested reply classes are Serializable
 * for decoding and Parcelable, so a program and its nested image, Sanka and product lists can be
 * passed between Android components.
 */
package jp.co.talrira.android.talrira_android.utils.network

import android.net.Uri
import android.os.Parcelable
import io.ktor.http.HttpMethod
import java.nio.charset.Charset
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * Each non-null constructor value is sent under the form field of the same name.
 */
class GetProgram(
  private val skb: String?,
  private val date: String?,
  private val pcate: String?,
  private val genre: String?,
  private val cast: String?,
  private val word: String?,
  private val pid: String?,
  private val sankakbn: String?,
) : ApiClient.ApiRequest {
  /**
   * programList is nullable, so callers must cope with a reply that has a result code but no list.
   */
  @Serializable
  data class Response(
    val result: Int,
    val programList: List<Program>?
  ) {
    /**
     * bbmcount alone has a default, so under default decoder settings it is the only property a
     * reply may omit; the other nullable properties must still appear, even if as null.
     */
    @Parcelize
    @Serializable
    data class Program(
      val promsdid: String,
      val pid: String?,
      val hosbi: String,
      val hosyoubi: String,
      val hoshmStart: String,
      val hoshmEnd: String,
      val bangumiNm: String,
      val subtitle: String,
      val bangumiNaiyo: String,
      val bangumiGaiyo: String,
      val okotowari: String,
      val reair: String,
      val banbun1: String,
      val banbun2: String,
      val cast1: String,
      val cast2: String,
      val cast3: String,
      val cast4: String,
      val cast5: String,
      val ppromocd: String,
      val bangumiGazoList: List<Gazo>?,
      val sankaList: List<Sanka>?,
      val productList: List<Product>?,
      val onairFlag: Boolean,
      val wasu: String?,
      val rbantitle: String?,
      val jimakuflg: String?,
      val bangumi_goal: String?,
      val createyear: String?,
      val createcountry: String?,
      val oaendFlag: Boolean?,
      val bbmcount: Int? = null,
    ) : Parcelable{
      /**
       * Each nested type is also Parcelable, which the enclosing Program needs in order to parcel
       * its lists.
       */
      @Parcelize
      @Serializable
      data class Gazo(
        val seq: String,
        val kbn: String,
        val gazoUrl: String
      ): Parcelable

      @Parcelize
      @Serializable
      data class Sanka(
        val sankakbn: String,
        val url: String,
        val banner: String?,
        val icon: String?,
        val rtpFlag: Boolean,
        val mediaId: String
      ): Parcelable

      @Parcelize
      @Serializable
      data class Product(
        val pcatecd: String,
        val promocd: String,
        val prskucd: String,
        val prcolor: String,
        val prsize: String,
        val hshohinm: String,
        val gazourl: String?,
        val baika: String,
        val makername: String,
        val mgdsainput: String?,
      ): Parcelable
    }
  }

  /**
   * The path is fixed, so every instance posts to the same endpoint whatever its filters.
   */
  override val path: String
    get() = "/shopping/i/sp/bs/GetProgram.do"
  override val method: HttpMethod
    get() = HttpMethod.Post
  /**
   * Nothing goes in the URL; the non-null fields are sent in the POST body below. Uri.query returns
   * the decoded query, so the body holds the raw values as Shift_JIS bytes rather than
   * percent-escapes.
   */
  override val queryParameters: List<ApiClient.ApiRequest.QueryParameter>?
    get() = null
  // Form-encoded body, sent in Shift_JIS
  override val httpBody: ByteArray?
    get() = Uri.Builder()
      .appendIfNotNull("skb", skb)
      .appendIfNotNull("date", date)
      .appendIfNotNull("pcate", pcate)
      .appendIfNotNull("genre", genre)
      .appendIfNotNull("cast", cast)
      .appendIfNotNull("word", word)
      .appendIfNotNull("pid", pid)
      .appendIfNotNull("sankakbn", sankakbn)
      .build()
      .query
      ?.toByteArray(Charset.forName("Shift_JIS"))

  /**
   * Returns the same builder so calls chain. A null value adds nothing, while an empty string
   * still adds "key=": skb="1" with word="" gives "skb=1&word=". If every filter is null, no
   * parameter is added, query is null and the body is null.
   */
  private fun Uri.Builder.appendIfNotNull(key: String, value: String?): Uri.Builder = apply {
    if (value != null) appendQueryParameter(key, value)
  }
}
