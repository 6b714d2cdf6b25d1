/*
 * A plain pair of member name and point count, used by the examples as both request body and reply
 * body.
 */
package example.manage;

import com.dorvilin.common.model.simple.JSONModel;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 积分：会员与积分数
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Points extends JSONModel {
    private String member;
    private int points;
}
